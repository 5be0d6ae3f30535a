/*
 * Handles a request failure for a screen with a progress dialog. It notifies MagicBus with
 * ActionHttpError, stops any swipe_container refresh, dismisses the dialog, toasts the error and
 * finally runs failFunction.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorWithDismissAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The cast yields null on layouts without a swipe_container SwipeRefreshLayout, and then
        // the refresh reset is skipped.
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // Errors carrying the screen-changed message from the check actions are not toasted, since
        // that screen is no longer in front.
        if (e.message != "当前界面已改变") {
            // The net_error string is the fallback when the Throwable has no message.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg,thisActivity)
        }
        failFunction()
    }
}
