package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt427<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(responseBean: ResponseWrapper<T>) {

        // Abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // Error handlers match this exact message text; changing it makes them treat the abort
            // as a network failure.
            throw Throwable("当前界面已改变")
        }
    }


}
