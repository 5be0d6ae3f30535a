/*
 * Guards the response stream: call returns normally while the requesting activity is
 * commonX.currentActivity and otherwise throws.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class InitKt706<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction : (Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {
    @Suppress("NAME_SHADOWING")
    @Throws(Throwable::class)
    override fun call(t: ResponseWrapper<T>) {
        // InitKt705 and InitKt708 match this exact text to skip their toast, so both must change
        // together.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
