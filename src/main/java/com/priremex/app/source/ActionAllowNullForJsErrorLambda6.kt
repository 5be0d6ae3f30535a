/*
 * Handles a failed JS-side request. It closes the progress dialog only when
 * shouldShowProgressDialog is set, then ends refreshing through MagicBus and the swipeLayout
 * spinner, and toasts the error. Finally it passes the Throwable on to errorFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class ActionAllowNullForJsErrorLambda6<T>(private val thisActivity: BaseActivity,
                                          private val isNeedHideErrorPage: Boolean, private val function: (T?) -> Unit?, private val failFunction: (ResponseWrapper<out T>) -> Unit?, private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {

        if (shouldShowProgressDialog)
            thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        // A null message shows net_error instead. The screen-changed marker message shows no toast
        // at all.
        if (it.message != "当前界面已改变")
            com.game.rxhttp.ToastUtil.toast(if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!, thisActivity)


        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // errorFunction runs after all UI cleanup. It also receives the marker Throwable, so the
        // caller sees every failure even when no toast was shown.
        errorFunction(it)
    }
}
