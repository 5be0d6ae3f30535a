package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt84<T>(private val thisActivity: MagicBaseActivity,private val function: (T) -> Unit,
                  private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {
    // Aborts the stream once the requesting screen is no longer in front.
    override fun call(response: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            // InitKt83 and InitKt86 match this exact text. Changing it makes them run failFunction
            // and show a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
