/*
 * Handles an error signal from a request stream for one activity. It posts an HTTP-error event,
 * stops the pull-to-refresh spinner, logs the message and, if isShowToast is set, toasts it. It
 * then calls failFunction. Unlike the progress-dialog variant, it leaves any progress dialog open.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorHandlerLogToast<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private  val function: (T) -> Unit,
    private val isShowToast : Boolean,
    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The type check also guards against null, so layouts without a swipeRefresh view are left
        // alone.
        val view = activity.findViewById<View>(R.id.swipeRefresh)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
        // The activity-changed text from ActivityChangedGuard2 is neither logged nor toasted.
        if ("当前界面已改变" != e.message) {
            // A null message falls back to the net_error string resource.
            val msg: String = if (e.message == null) activity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", msg)
            // With isShowToast false, the failure only reaches the log.
            if (isShowToast)  ToastUtil.toast(msg, activity)
        }
        failFunction()
    }
}
