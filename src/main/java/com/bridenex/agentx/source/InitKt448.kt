/*
 * The same guard as InitKt445, without an isSearch value: call throws the fixed screen-changed
 * Throwable whenever thisActivity is no longer commonX's current activity.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt448<T>(
        private val thisActivity: BaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
