package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt364<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { override fun call(it: ResponseWrapper<out T>) {
    // Abort the chain when the user has already left this screen
    if (commonX.currentActivity != thisActivity)
        // This text must match exactly the marker InitKt363 checks to skip failFunction and
        // toasts.
        throw Throwable("当前界面已改变")
}
}
