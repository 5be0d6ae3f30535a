/*
 * Same screen guard as InitKt146, typed for a BaseActivity: it throws the screen-changed Throwable
 * when commonX.currentActivity differs and otherwise does nothing.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt149<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (Any?) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(value: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
