/*
 * Throws when the current activity is no longer the screen that made the request, so a late
 * response is not applied to a screen the user has left.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityGuard3<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit,
) : Action1<ResponseWrapper<T?>> {

    override fun call(data: ResponseWrapper<T?>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            // The InitErrorHandler classes compare against this exact message and stay silent for
            // it.
            throw Throwable("当前界面已改变")
        }
    }

}
