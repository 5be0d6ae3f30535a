/*
 * Failure handler for screens that show a progress dialog. It posts ActionHttpError, resets the
 * swipe_container spinner, closes the dialog and toasts the error. No flag turns the toast off.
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

class ErrorDismissAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
        // Closed before the toast and before failFunction, so the callback runs with the dialog
        // already gone.
        thisActivity.dismissProgressDialog()
        // The screen-changed message thrown by the check actions is not toasted. Only real errors
        // reach the user.
        if (e.message != "当前界面已改变") {
            // If the Throwable has no message, the net_error resource text is shown.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg,thisActivity)
        }
        failFunction()
    }
}
