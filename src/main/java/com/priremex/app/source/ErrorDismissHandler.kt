/*
 * Handles a failed request for a BaseActivity by posting ActionStopRefresh on the bus, closing the
 * progress dialog, toasting the error and stopping the pull-to-refresh spinner; the stored flags
 * and callbacks are never read.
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

class ErrorDismissHandler<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (Any?) -> Unit, private val failFunction: (Any?) -> Unit) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // Errors thrown by the activity guards carry this message and get no toast, because the
        // activity has changed.
        if (e.message != "当前界面已改变") {
            // A null message falls back to the generic network error text.
            val error = e.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(error, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
