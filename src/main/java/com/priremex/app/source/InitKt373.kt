/*
 * Throws when the owning activity is no longer current in commonX, using the exact message that
 * the error handlers in this package compare against to skip their toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt373<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val onSuccess: (data: T) -> Unit, private val onFailure: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        // Abort when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
