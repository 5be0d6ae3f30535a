/*
 * Error handler for a request. It posts ActionHttpError, stops any swipeRefreshLayout spinner and
 * toasts the error text when isShowToast is set. It always calls failFunction.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt6<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) : Action1<Throwable> {
    private val thisActivity: MagicBaseActivity
    private val isNeedHideErrorPage: Boolean
    private val function: (T) -> Unit
    private val isShowToast: Boolean
    private val failFunction: () -> Unit
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
        // The message that InitKt601 and InitKt604 throw is neither logged nor toasted, but
        // failFunction below still runs.
        if (throwable.message != "当前界面已改变") {
            // A throwable with no message falls back to the net_error string resource.
            var message = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", "$message")
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // This runs whether or not a toast was shown, so the caller sees every failure.
        failFunction()
    }

    init {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.function = function
        this.isShowToast = isShowToast
        this.failFunction = failFunction
    }
}
