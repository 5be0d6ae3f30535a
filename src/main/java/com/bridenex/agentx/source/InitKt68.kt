/*
 * Compares the captured activity with commonX.currentActivity by reference for every response and
 * otherwise leaves the wrapper alone. Its constructor matches InitKt66 and InitKt69, including the
 * nullable-T function.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Fails the stream when the activity that made the request is no longer the current one.
 */
class InitKt68<T>(private val thisActivity: BaseActivity, private val function: (T?)-> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(any: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // InitKt64 and InitKt67 recognise this exact message and skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
