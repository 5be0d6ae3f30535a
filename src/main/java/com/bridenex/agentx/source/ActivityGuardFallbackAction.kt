/*
 * Throws when the activity given at construction is no longer commonX.currentActivity, failing the
 * stream with the page-changed message that the error actions check; otherwise call does nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityGuardFallbackAction<T>(private val thisActivity: MagicBaseActivity,
                          val function: ((target: T) -> Unit),
                            private val failFunction: (()->Unit)
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
