/*
 * Throws a Throwable with the screen-changed message when commonX.currentActivity is no longer
 * thisActivity, and otherwise does nothing. InitKt357 and InitKt360 handle that message with no
 * toast and no failFunction.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt361<T>(private val thisActivity:MagicBaseActivity,
                   private val function:(T)->Unit,
                   private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>){
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
