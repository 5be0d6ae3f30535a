/*
 * Handles a failed request for its BaseActivity. It posts ActionStopRefresh on MagicBus, closes
 * the progress dialog, shows the error as a toast and stops the swipeLayout spinner.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class ActionAllowNullErrorLambda18<T>(private val thisActivity: BaseActivity,
                                      private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The marker message that the success guards throw when the activity is no longer current
        // gets no toast. A null message falls back to the net_error string.
        if (it.message != "当前界面已改变")
            com.game.rxhttp.ToastUtil.toast(if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!, thisActivity)
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
