/*
 * Handles a request error for one activity. It posts ActionHttpError, stops the refresh spinner
 * and dismisses the progress dialog. It then shows a toast unless the error is the screen-change
 * one thrown by the guard, and finally calls the fail callback.
 */
package com.priremex.app.source

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ThrowableDismissAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The "screen changed" error is raised on purpose by the guard action and is not shown
        if (throwable.message != "当前界面已改变") {
            // A throwable with no message falls back to the net_error string resource.
            val message = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message!!
            ToastUtil.toast(message, thisActivity as Context)
        }
        // Called for every throwable, including the guard's one.
        failFunction.invoke()
    }
}
