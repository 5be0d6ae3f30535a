/*
 * Guard for BaseActivity screens that returns quietly while thisActivity is
 * commonX.currentActivity. Otherwise it throws a Throwable whose message the error handlers in
 * this package recognise and do not toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class `InitKt$65`<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (Any?) -> Unit
):Action1<ResponseWrapper<out T>> {
    override fun call(authResp: ResponseWrapper<out T>) {
        // Aborts the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
