/*
 * Rejects a response for a BaseActivity once commonX.currentActivity has moved on, by throwing;
 * isSearch is held alongside the callback that takes it.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityCheckAction233<T : Any>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (isSearch: Boolean) -> Unit,
    private val failFunction: Function1<String, Unit>) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity){//检查当前activity是否是发起请求时的activity
            // The ErrorAction classes match this exact message, so for it they call no
            // failFunction and show no toast.
            throw Throwable("当前界面已改变")
        }
    }
}
