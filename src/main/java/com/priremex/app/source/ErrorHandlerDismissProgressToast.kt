/*
 * Handles an error signal from a request stream for one activity. It posts an HTTP-error event on
 * MagicBus, stops the pull-to-refresh spinner, closes the progress dialog, and shows a toast. It
 * then always calls failFunction. The steps run in that fixed order on every call.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorHandlerDismissProgressToast<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private  val function: (T) -> Unit,
    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // findViewById gives null when the layout has no swipeRefresh view, and the type check
        // then fails, so screens without one are skipped.
        val view = activity.findViewById<View>(R.id.swipeRefresh)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
        activity.dismissProgressDialog()
        // A throw from ActivityChangedGuard2 carries this exact text and is not toasted, since the
        // user has already left the screen.
        if ("当前界面已改变" != e.message) {
            // For example, an exception with a null message toasts the net_error string instead.
            val msg: String = if (e.message == null) activity.getString(R.string.net_error) else e.message!!
            ToastUtil.toast(msg, activity)
        }
        // Runs even for the activity-changed case, so callers get a failure callback whether or
        // not a toast was shown.
        failFunction()
    }
}
