/*
 * Checks, before a response is handled, that the given BaseActivity is still
 * commonX.currentActivity.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt152<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>)->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            // InitKt151 and InitKt154 match this exact message to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
