/*
 * Handles a request error for one activity. It posts ActionHttpError, stops the refresh spinner,
 * then logs the message and shows it as a toast only when isShowToast is set. Both are skipped for
 * the guard's screen-change error, and the fail callback runs last. No progress dialog is
 * dismissed here.
 */
package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ThrowableFailAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // The "screen changed" error is raised on purpose by the guard action and is not shown
        if (throwable.message != "当前界面已改变") {
            // Null messages become the net_error string, so the log and toast always have text.
            val message = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message!!
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // Runs for every throwable, whether or not anything was shown.
        failFunction.invoke()
    }
}
