/*
 * Throws to abort handling when the requesting activity is no longer the current one; otherwise it
 * does nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityChangeGuard<T>(
private val activity: MagicBaseActivity,
val function: (t: T)->Unit,
val failFunction: ()->Unit
) : Action1<ResponseWrapper<out T>>{

    override fun call(wrapper: ResponseWrapper<out T>?) {
        //当前界面已不是发起请求的activity时抛出异常
        if (commonX.currentActivity != activity) {
            // The error handlers match this exact text to stay silent.
            throw Throwable("当前界面已改变")
        }
    }
}
