/*
 * Throws a Throwable with the screen-changed message when thisActivity is no longer
 * commonX.currentActivity, and otherwise does nothing. It works like InitKt301 but takes no isShow
 * flag.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt304<T : Any>(private val thisActivity: BaseActivity,
                         private val function: (Any?) -> Unit,
                         private val failFunction: (Any?) -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(any: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
