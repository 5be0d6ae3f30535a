/*
 * Aborts the response chain by throwing when thisActivity is no longer commonX.currentActivity.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt218<T>(val thisActivity: MagicBaseActivity, val function: (t: T?) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        // The thrown text must stay identical to the one InitKt214 and InitKt217 compare against.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
