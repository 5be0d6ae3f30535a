/*
 * Error callback for a request on a MagicBaseActivity: it broadcasts ActionHttpError, then clears
 * the refresh spinner and progress dialog, toasts the error and runs failFunction.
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

// Error handler: stops refreshing and progress, shows the error unless the screen has changed, then calls failFunction.
class InitKt343<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The spinner is cleared only when the activity holds a SwipeRefreshLayout with this id,
        // so a missing or differently typed view is skipped.
        thisActivity.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
        thisActivity.dismissProgressDialog()
        // The text the current-activity checks throw is not toasted, but failFunction still runs
        // for it, and a null message falls back to net_error.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast((e.message
                ?: thisActivity.getString(R.string.net_error)), thisActivity)
        }
        failFunction()
    }
}
