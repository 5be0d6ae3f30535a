package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Response check that throws when thisActivity is no longer current. The error handlers do not
 * toast for that message.
 */
class InitKt155<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: ()->Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
