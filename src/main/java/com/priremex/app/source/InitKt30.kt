/*
 * Error action for a BaseActivity request. It closes the progress dialog, posts ActionStopRefresh,
 * toasts the error, clears the swipeLayout spinner and finally hands the Throwable to
 * failFunction.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt30<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: (data: Throwable) -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Skips the toast for the screen-changed message; a null message falls back to the
        // net_error string.
        if (t.message != "当前界面已改变") {
            val msg = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Called with every Throwable, the screen-changed one included, after all indicators are
        // cleared.
        failFunction(t)
    }

}
