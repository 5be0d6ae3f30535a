/*
 * Checks that a response still belongs to the visible screen. Nothing happens while activity is
 * commonX.currentActivity; otherwise it throws a Throwable with the fixed screen-change message.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt745<T>(
        private val activity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () ->  Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity == activity) {

        } else {
            // Error handlers that match this exact message show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
