/*
 * Throws a Throwable with the screen-changed message when thisActivity is no longer
 * commonX.currentActivity, and otherwise does nothing. InitKt300 and InitKt303 show no toast for
 * that message.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt301<T : Any>(private val thisActivity: BaseActivity,
                         private val function: (Any?) -> Unit,
                         private val isShow: Boolean,
                         private val failFunction: (Any?) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(any: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
