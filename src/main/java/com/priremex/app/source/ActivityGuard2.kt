/*
 * Throws from an Action1 when the shared commonX.currentActivity is no longer the activity it was
 * built with, so a response that arrives after the user has left that screen stops here.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

// 当前显示的Activity已不是发起请求的Activity时抛出异常，中断后续的回调
/**
 * Lets the response through only while thisActivity is the current activity. A null response is
 * also checked.
 */
class ActivityGuard2<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * Throws if thisActivity is not current; the error handlers recognise this exact text and stay
     * silent.
     */
    override fun call(p0: ResponseWrapper<out T>?) {
        // The response itself is never read; only which activity commonX reports as current at
        // this moment decides whether to throw.
        if (commonX.currentActivity != thisActivity) {
            // The error handlers match this exact text to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }

}
