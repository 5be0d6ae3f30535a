/*
 * Guard that returns quietly while thisActivity is commonX.currentActivity and otherwise throws.
 * The error handlers in this package recognise that message and show no toast for it.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class `InitKt$655`<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (Any?) -> Unit,
    private val failFunction: () -> Unit
):Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Aborts the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
