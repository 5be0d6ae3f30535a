/*
 * Handles a request error as an RxJava Action1<Throwable>. It posts ActionHttpError, stops the
 * swipe spinner and the progress dialog, toasts the error and then calls failFunction.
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

class InitKt244<T>(
    private val thisActivity: MagicBaseActivity?,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity?.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity?.dismissProgressDialog()
        // No toast when the request was dropped because the user left the screen
        if (it.message != "当前界面已改变") {
            // When the message is null, the R.string.net_error text is shown, and the activity
            // must be non-null.
            ToastUtil.toast(it.message ?: thisActivity!!.getString(R.string.net_error),thisActivity!!)
        }
        // Unlike the response handlers, this call has no current-activity check.
        failFunction()
    }
}
