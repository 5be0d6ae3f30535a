package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CommandDataActivityGuard<T> @JvmOverloads constructor(private val thisActivity: BaseActivity, private val functor: (ResponseWrapper<*>)->Unit) : Action1<ResponseWrapper<out T>> {

    // Stops the response chain once the user has left the screen that issued the request
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (	commonX.currentActivity != thisActivity)
            // Uses the same message as ClipboardActivityGuard, which ClipboardSearchErrorAction
            // matches exactly to stay silent.
            throw Throwable("当前界面已改变")
    }
}
