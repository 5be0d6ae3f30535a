/*
 * Throws a Throwable with the message "当前界面已改变" whenever thisActivity is no longer
 * commonX.currentActivity. The error handlers in this package match that message and show no toast
 * for it. Otherwise it does nothing, and a null response is accepted.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Rx自用回调
 */
class InitAction278<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Any?,
        private val failFunction: (ResponseWrapper<T?>) -> Any?
) : Action1<ResponseWrapper<out T>?> {
    override fun call(response: ResponseWrapper<out T>?) {
        // 当前界面已切换时抛出异常
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
