package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

// Stops the response from being handled once the user has left the screen that sent the request.
class InitKt13<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (T) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Compared by reference, so another instance of the same screen class also counts as
        // changed and throws.
        if (commonX.currentActivity != thisActivity) throw (Throwable("当前界面已改变"))
    }
}
