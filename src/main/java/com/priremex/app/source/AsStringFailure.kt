/*
 * Handles a failed string request: it dismisses the progress dialog and toasts the throwable's
 * message, or the net_error string when that is null, except for the page-changed message thrown
 * by AsStringGuard.
 */
package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.R

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity

class AsStringFailure<T>(val thisActivity: MagicBaseActivity,
                         val isNeedHideErrorPage: Boolean,
                         val function: (T?) -> Unit,
                         val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        if (t.message != "当前界面已改变") ToastUtil.toast(t.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)
    }
}
