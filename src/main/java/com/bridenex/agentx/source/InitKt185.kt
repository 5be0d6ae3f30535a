/*
 * Screen check for a response stream. Call passes nothing on; it throws a Throwable with a fixed
 * message whenever commonX.currentActivity is no longer thisActivity, and otherwise returns with
 * no effect.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

internal class InitKt185<T> (
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
