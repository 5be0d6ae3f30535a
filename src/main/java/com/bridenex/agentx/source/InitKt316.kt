package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt316<T : Any>(private val thisActivity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<T?>> {

    override fun call(result: ResponseWrapper<T?>) {

        // Abort when the user has already left the screen that made the request
        if (commonX.currentActivity != thisActivity)
            // The text must equal the message InitKt312 and InitKt315 compare against to skip
            // failFunction and the toast.
            throw Throwable("当前界面已改变")

    }
}
