/*
 * Throws when the global current activity is no longer the one that made the request, so the
 * response is not handled for a screen the user has left.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardToastAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrap: ResponseWrapper<out T>) {
        // Aborts the chain when the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            // The throwable actions match this exact text to skip their toast, so it must stay
            // identical in all of them.
            throw Throwable("当前界面已改变")
        }
    }
}
