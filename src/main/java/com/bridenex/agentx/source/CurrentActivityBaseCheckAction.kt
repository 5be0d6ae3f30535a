/*
 * Acts as an RxJava Action1 step that ignores the wrapper and throws when commonX.currentActivity
 * no longer equals the given BaseActivity, using the message the error actions test for.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class CurrentActivityBaseCheckAction<T>(
    private val thisActivity: BaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
