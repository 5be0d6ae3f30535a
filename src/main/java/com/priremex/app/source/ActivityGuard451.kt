package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuard451<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :Action1<ResponseWrapper<out T>>{
    /**
     * Throwing ends the chain with an error; the HttpErrorHandler classes match this exact text
     * and show no toast.
     */
    override fun call(t: ResponseWrapper<out T>?) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
