/*
 * Handles a failed request for one activity: it posts ActionHttpError on MagicBus, stops a
 * swipe-refresh spinner if one exists, dismisses the progress dialog, toasts the message and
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

class ErrorCallbackDismiss<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        //隐藏刷新小圈圈
        thisActivity?.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }

        thisActivity.dismissProgressDialog()
        // A Throwable thrown by the guard callbacks for a screen change gets no toast, but
        // failFunction still runs.
        if (t.message != "当前界面已改变") {
            // A null message falls back to the net_error string resource.
            val msg = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
