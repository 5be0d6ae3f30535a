/*
 * An Action1 on a ResponseWrapper whose call only checks that thisActivity, a BaseActivity, is
 * still commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class Data40<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val failFunction: (data: ResponseWrapper<T?>) -> Unit,
        private val errorFunction: (data: Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(ORIGIN: ResponseWrapper<T>) {
        // Any other current activity, or a null one, leads to the throw, and Data402 and Data405
        // show no toast for its message.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
