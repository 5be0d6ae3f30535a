/*
 * Throws to abort handling when the requesting activity is no longer current; otherwise it does
 * nothing, like ActivityChangeGuard.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class StaleActivityGuard<T>(
        private val activity: MagicBaseActivity,
        private val function: (Any?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != activity) {
            // The error handlers match this exact text to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
