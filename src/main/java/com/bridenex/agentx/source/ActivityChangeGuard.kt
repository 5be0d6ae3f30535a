package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangeGuard<T>(
private val activity: MagicBaseActivity,
private val function: (t: T?)->Unit,
private val failFunction: ()->Unit
) : Action1<ResponseWrapper<out T>>{

    /**
     * Throws when the screen is no longer current. The error handlers match this text and stay
     * silent.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
