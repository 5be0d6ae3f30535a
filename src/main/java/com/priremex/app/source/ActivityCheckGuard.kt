/*
 * Stops handling of a response once the activity that made the request is no longer
 * commonX.currentActivity, by throwing a Throwable.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityCheckGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error callbacks in this package match this exact text, so they skip logging and
            // toasting for it.
            throw Throwable("当前界面已改变")
        }
    }
}
