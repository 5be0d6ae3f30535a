/*
 * Guards a response callback: nothing happens while thisActivity is still commonX.currentActivity,
 * and otherwise a Throwable with the fixed "screen has changed" message is thrown.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class `InitKt$394`<T : Any>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //当前界面已不是发起请求的界面时抛出异常
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
