/*
 * An Action1 on a ResponseWrapper that checks whether thisActivity is still
 * commonX.currentActivity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Data4<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val isShowToast: Boolean = true,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(r: ResponseWrapper<T>) {
        // The thrown message matches the text that Data402 and Data405 test t.message against, so
        // those error handlers show no toast for it.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
