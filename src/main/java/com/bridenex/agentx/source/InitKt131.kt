package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

// Stops the response from being handled once the user has left the screen that sent the request.
class InitKt131<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Nothing else here reads the wrapper; the only effect is the throw when the screen
        // differs.
        if (commonX.currentActivity != thisActivity) throw (Throwable("当前界面已改变"))
    }
}
