/*
 * Throws a Throwable with the screen-changed message when the requesting MagicBaseActivity is not
 * commonX.currentActivity, halting further handling of the wrapper; otherwise call does nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt355<T>(private val thisActivity: MagicBaseActivity, private val function: (Any?) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        //发起请求的界面已不是当前界面时中断后续处理
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }

}
