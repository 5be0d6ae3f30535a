/*
 * Handles a failed request on a BaseActivity. It closes the progress dialog when asked, stops
 * refreshing both through the bus and on the swipe_refresh view, toasts the error text, then hands
 * the Throwable to errorFunction.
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

class ErrorCallbackWithProgress<T>(
    val thisActivity: BaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val failFunction: (Throwable) -> Unit,
    val shouldShowProgressDialog: Boolean,
    val errorFunction: (Throwable) -> Unit
) : Action1<Throwable> {

    override fun call(it: Throwable) {
        if (shouldShowProgressDialog)
            thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        // A Throwable from the activity guards carries this message, so no toast is shown; a null
        // message falls back to the net_error string.
        if (it.message != "当前界面已改变") {
            val s = if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!
            ToastUtil.toast(s, thisActivity)

        }
        val refreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false
        errorFunction(it)
    }

}
