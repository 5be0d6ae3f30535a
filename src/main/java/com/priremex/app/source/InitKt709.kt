/*
 * Throws from call when the requesting MagicBaseActivity is no longer commonX.currentActivity and
 * otherwise does nothing, like InitKt71.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class InitKt709<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    @Suppress("NAME_SHADOWING")
    @Throws(Throwable::class)
    override fun call(t: ResponseWrapper<T>) {
        // InitKt711 compares against this message to skip its toast.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
