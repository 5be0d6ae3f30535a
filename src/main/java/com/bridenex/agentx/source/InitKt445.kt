/*
 * An RxJava Action1 guard: call throws a Throwable with a fixed message when commonX no longer
 * reports thisActivity as the current activity.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt445<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // InitKt447 matches this exact message and shows no toast for it.
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
