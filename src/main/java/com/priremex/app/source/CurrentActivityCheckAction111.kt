/*
 * Throws inside an Rx response chain when commonX no longer reports the requesting activity as
 * current, and does nothing otherwise.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheckAction111<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Aborts the chain once the requesting screen is no longer in front
        if(commonX.getCurrentActivity() != thisActivity) {
            // The error handlers compare against this exact message to skip their toast, so the
            // strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
