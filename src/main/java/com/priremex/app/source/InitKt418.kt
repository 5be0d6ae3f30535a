/*
 * Checks each response and throws a Throwable when thisActivity is no longer
 * commonX.currentActivity. Its message is the text the error handlers compare against to skip
 * their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

@Suppress("UNCHECKED_CAST")
class InitKt418<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
