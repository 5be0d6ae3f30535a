/*
 * Error action for a BaseActivity request. It posts ActionStopRefresh, closes the progress dialog
 * and toasts the error unless it is the screen-changed message. It then passes the Throwable to
 * errorFunction and clears the swipeLayout spinner.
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

class InitKt301<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: (data: ResponseWrapper<T>) -> Unit,
    private val errorFunction: (exception: Throwable) -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        if (t.message != "当前界面已改变") {
            // A null message falls back to the net_error string.
            val msg = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        // errorFunction gets every Throwable, the screen-changed one included; function and
        // failFunction are not called here.
        errorFunction(t)
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
