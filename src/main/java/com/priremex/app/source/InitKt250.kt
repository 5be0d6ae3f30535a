/*
 * Cleans up after a failed request. It posts ActionHttpError, stops the swipe spinner and progress
 * dialog, toasts the error text (or R.string.net_error), then calls failFunction.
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

class InitKt250<T>(
    private val thisActivity: MagicBaseActivity?, val isNeedHideErrorPage: Boolean, val function: (t: T) -> Unit, val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity?.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity?.dismissProgressDialog()
        // No toast when the request was dropped because the user left the screen
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message ?: thisActivity!!.getString(R.string.net_error),thisActivity!!)
        }
        // This runs without checking commonX.currentActivity.
        failFunction()
    }
}
