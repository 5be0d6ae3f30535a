package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt251<T>(
    private val thisActivity: MagicBaseActivity?,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {
    /**
     * The thrown message must match the text the error handlers check before they toast.
     */
    override fun call(it: ResponseWrapper<out T>?) {
        // Abort the response once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
