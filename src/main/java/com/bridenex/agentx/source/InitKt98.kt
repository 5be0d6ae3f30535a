/*
 * When commonX.currentActivity differs from thisActivity, throws a Throwable with a fixed message
 * that InitKt94 and InitKt97 match and stay quiet for; otherwise nothing happens.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt98<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
