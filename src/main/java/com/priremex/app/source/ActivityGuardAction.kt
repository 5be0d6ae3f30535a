package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Checks screen identity only; it produces no result of its own and leaves the response untouched.
 * Throws when the screen that issued the request is no longer current; the error actions recognise
 * this message and show no toast for it.
 * An exception from call ends the stream with an error; the Throwable actions recognise this
 * message and skip the toast.
 */
class ActivityGuardAction<T>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage : Boolean, val function: (T) -> Unit, val failFunction : () -> Unit) : Action1<ResponseWrapper<out T>> {

    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (T) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit) : this(thisActivity, isNeedHideErrorPage, function, failFunction)

    override fun call(t: ResponseWrapper<out T>) {
        // 在方法运行前，检查当前是不是同个网络请求，如果不是，抛出错误，中断网络请求
        // Abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // MagicErrorAction and BaseErrorAction skip their toast only for this exact text, so
            // keep all copies identical.
            throw Throwable("当前界面已改变")
        }
    }
}
