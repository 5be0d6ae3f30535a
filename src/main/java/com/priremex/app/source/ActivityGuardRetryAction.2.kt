package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Throws when the screen that issued the request is no longer current; the error actions recognise
 * this message and show no toast for it.
 */
class ActivityGuardRetryAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Abort the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
