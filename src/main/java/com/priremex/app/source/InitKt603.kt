/*
 * Error handler with the same flow as InitKt6. It posts ActionHttpError and clears the refresh
 * spinner first, then reports the error, then calls failFunction.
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

class InitKt603<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) : Action1<Throwable> {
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
        // Errors carrying the screen-changed message from InitKt601 or InitKt604 are neither
        // logged nor toasted.
        if (throwable.message != "当前界面已改变") {
            // When throwable.message is null, the net_error string is used instead.
            var message = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", "$message")
            // With isShowToast false, the error is only logged.
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // This runs for every throwable, including the screen-changed one.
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
