/*
 * Checks a response before it is handled. If the current activity is no longer the one that made
 * the request, it throws a Throwable with the screen-changed marker, which the error handlers
 * neither toast nor pass to the failure callback.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt194<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    // Aborts the response once the user has left the requesting screen
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
