/*
 * Error handler like InitKt549 with two switches: the progress dialog is dismissed only when
 * shouldShowProgressDialog is set, and the caller's errorFunction runs last with the Throwable as
 * receiver.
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

class `InitKt55`<T>(private val thisActivity: BaseActivity,
                    private val needHideErrorPage: Boolean,
                    private val function:T?.()->Unit,
                    private val failFunction:ResponseWrapper<T?>.()->Unit,
                    private val shouldShowProgressDialog:Boolean,
                    private val errorFunction:Throwable.()->Unit) : Action1<Throwable>{
    override fun call(t: Throwable) {
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // Same screen-changed message check as the other handlers; the toast text falls back to
        // net_error when the message is null.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }
        // Runs after the cleanup, so errorFunction sees the spinner already stopped, even for the
        // screen-changed Throwable.
        errorFunction(t)
    }
}
