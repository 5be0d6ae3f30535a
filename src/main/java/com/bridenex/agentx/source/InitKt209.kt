/*
 * Checks each response against the current activity and throws when the requesting screen is no
 * longer in front, using the exact message that InitKt208, InitKt21 and InitKt211 handle without a
 * toast.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt209<T>(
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
