/*
 * Turns a thrown request error into UI feedback: an ActionHttpError bus event, a stopped refresh
 * spinner, a log line and an optional toast, then the failure callback; errors from the
 * screen-change guard skip the log and toast only.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitErrorHandler3<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        if (e.message != "当前界面已改变") {
            // With a null message the user sees the net_error string instead.
            val str = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", str)
            if (isShowToast) {
                ToastUtil.toast(str, thisActivity)
            }
        }
        // Runs whether or not the message was shown.
        failFunction()
    }
}
