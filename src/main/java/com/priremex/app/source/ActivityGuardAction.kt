package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Checks screen identity only; it produces no result of its own and leaves the response untouched.
 */
class ActivityGuardAction<T : Any>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage : Boolean, val function: (T) -> Unit, val failFunction : () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // 在方法运行前，检查当前是不是同个网络请求，如果不是，抛出错误，中断网络请求
        if (commonX.currentActivity != thisActivity) {
            // MagicErrorAction and BaseErrorAction skip their toast only for this exact text, so
            // keep all copies identical.
            throw Throwable("当前界面已改变")
        }
    }
}
