/*
 * Throws a Throwable when thisActivity is no longer commonX's current activity, using the exact
 * message the error handlers match to skip their failure callback and toast; otherwise it does
 * nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt59<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }
}
