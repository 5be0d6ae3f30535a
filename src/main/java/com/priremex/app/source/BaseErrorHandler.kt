package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Error handler for BaseActivity screens. It dismisses the dialog and posts ActionStopRefresh
 * before any toast. failFunction takes the data or the whole wrapper, as the caller's form has it.
 */
open class BaseErrorHandler<in T>(
    val thisActivity: BaseActivity,

    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: Function<Unit>
) :
    Action1<Throwable> {

    override fun call(t: Throwable) {
        // Cleanup runs before the message check, so it also happens for the suppressed guard
        // error.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors thrown by the activity-changed guard pass silently, and a null message shows the
        // network-error string.
        if (t.message != "当前界面已改变") {
            val str = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(str, thisActivity)
        }
        // Screens name the spinner swipe_refresh or srl_root; whichever is there stops.
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
