/*
 * Screen check like InitKt185, but for a MagicBaseActivity with a no-argument failure callback.
 * Call throws a Throwable carrying the fixed message when commonX.currentActivity differs from
 * thisActivity, and otherwise does nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

internal class InitKt188<T> (
        private val thisActivity: MagicBaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
