/*
 * Stops a response when commonX.currentActivity is no longer the requesting MagicBaseActivity,
 * throwing a Throwable whose message ErrorLogHandler and MagicErrorToastHandler treat as silent.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

open class MagicActivityGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    /**
     * A screen that still matches passes with no effect.
     */
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // current activity which has already displayed is changed.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
