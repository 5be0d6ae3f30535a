/*
 * Throws a Throwable carrying the screen-changed message when a response arrives after
 * thisActivity stopped being current; the error handlers here match that exact text and skip the
 * toast.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt212<T>(
        private val thisActivity: BaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>?) -> Unit
): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>?) {
        // Abort the chain once the user has left the requesting screen
        if (commonX.getCurrentActivity() != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
