/*
 * Checks a successful response and throws a Throwable if the user has moved to another activity;
 * the error handlers in this package match its message exactly and stay silent.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

//界面已改变时中断请求
class InitKt400<T> constructor(private val thisActivity: BaseActivity, private val isSearch:Boolean, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(vResponseWrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
