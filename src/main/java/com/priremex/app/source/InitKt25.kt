package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Takes a BaseActivity. Its failFunction receives the Throwable.
 */
class InitKt25<T>(
    private val thisActivity: BaseActivity?,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T) -> Unit,
    private val failFunction: (Throwable) -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * The thrown message is the one error handlers compare against to skip their toast.
     */
    override fun call(it: ResponseWrapper<out T>?) {
        // Abort the response once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
