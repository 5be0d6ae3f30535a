/*
 * Error handler that posts ActionHttpError, stops the refresh spinner and dismisses the activity's
 * progress dialog. It then toasts the error text, but not for the current-page guards' fixed
 * message. It calls failFunction at the end in every case, with no toast switch.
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

class InitKt130<T>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, failFunction: () -> Unit) : Action1<Throwable> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val failFunction: () -> Unit = failFunction
    override fun call(throwable: Throwable) {
        //Error 网络错误拦截
        MagicBus.post(ActionHttpError())
        val view = thisActivity.findViewById<View>(R.id.swipe_refresh_widget)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        // The dialog is closed before the message check, so it is dismissed even for errors thrown
        // by a page guard.
        thisActivity.dismissProgressDialog()

        if (throwable.message != "当前界面已改变") {
            // A null message is replaced by the net_error string, so the !! below receives a
            // value.
            val errorMsg = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message
            ToastUtil.toast(errorMsg!!, thisActivity)
        }
        failFunction()
    }

}
