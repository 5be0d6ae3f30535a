/*
 * Handles a failed request on a BaseActivity screen by closing the progress dialog, telling bus
 * listeners to stop refreshing, toasting the error and stopping the swipe_refresh spinner.
 */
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

class BaseErrorToastHandler<in T>(
    val thisActivity: BaseActivity,

    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: (T) -> Unit
) :
    Action1<Throwable> {

    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The guards' screen-changed message gets no toast, because that screen is no longer
        // current.
        if (t.message != "当前界面已改变") {
            // A throwable with no message falls back to the network error text.
            val str = t.message ?: thisActivity.getString(R.string.net_error)

            ToastUtil.toast(str, thisActivity)
        }
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false


    }

}
