/*
 * Rejects a response when the activity it was built for is no longer the current one; if the
 * activity still matches, call does nothing.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardAlt2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity)
            // The error handlers in this package compare against this exact message and skip their
            // toast for it.
            throw Throwable("当前界面已改变")
    }
}
