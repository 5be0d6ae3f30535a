/*
 * Throws a Throwable with the screen-changed message when the requesting activity is not
 * commonX.currentActivity, halting further processing; otherwise call does nothing.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt352<T>(private val thisActivity: BaseActivity, private val function: (Any?) -> Unit, private val failFunction: (Any?) -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        //发起请求的界面已不是当前界面时中断后续处理
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }

}
