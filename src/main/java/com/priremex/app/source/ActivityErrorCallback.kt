/*
 * Handles a failed request for a MagicBaseActivity. It posts ActionHttpError on MagicBus, stops
 * the swipe refresh and the progress dialog, toasts the error, and then runs failFunction.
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

class ActivityErrorCallback<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // A Throwable from the check callbacks carries this exact message, so a screen change ends
        // without a toast; any other error shows its message, or net_error when it has none.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        // Runs for every error, including the screen-changed one.
        failFunction()
    }
}
