/*
 * Runs against each response and throws a Throwable whenever commonX reports a current activity
 * other than thisActivity. The Throwable handlers in this package compare against the thrown
 * message and skip their toast for it.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class InitKt364<T>(val thisActivity: MagicBaseActivity,
                val isNeedHideErrorPage: Boolean,
                val function: (t: T) -> Unit,
                val isShowToast: Boolean,
                val failFunction: () -> Unit
)
    : Action1<ResponseWrapper<out T>> {
    override fun call(any: ResponseWrapper<out T>) {
        // Aborts the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
