/*
 * Handles a request error in this order: it posts ActionHttpError, clears the swipe_refresh
 * spinner when that view is a SwipeRefreshLayout, and reports the error text. The report is
 * skipped when the message equals the stale-screen text thrown by the activity guards.
 * failFunction is then called even when the report was skipped.
 */
package com.priremex.app.source

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class HttpErrorHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // Stale-screen errors leave the user with no log entry and no toast; only the failure
        // callback runs.
        if (throwable.message != "当前界面已改变") {
            // A null message is replaced by the net_error resource text, so the log and toast
            // always have a string.
            val message: String = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message!!
            Log.e("11111111", message)

            if (isShowToast) {
                ToastUtil.toast(message, thisActivity as Context)
            }
        }
        failFunction()
    }
}
