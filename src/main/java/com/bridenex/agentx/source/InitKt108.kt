/*
 * Throws the screen-changed Throwable when the tracked current activity is no longer thisActivity;
 * otherwise the response is not inspected and nothing happens.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt108<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Unit,
        val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
