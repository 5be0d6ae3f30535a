/*
 * Error callback that posts ActionHttpError and stops the swipeRefreshLayout spinner if the layout
 * has one. It toasts the error when isShowToast is true and then calls failFunction.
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

class InitKt600<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) : Action1<Throwable> {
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
        // The screen-changed message thrown by InitKt601 and InitKt604 skips the log and the
        // toast, but failFunction still runs.
        if (throwable.message != "当前界面已改变") {
            // If throwable.message is null, the text comes from R.string.net_error instead.
            var message = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", "$message")
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // Called on every error, including the screen-changed case.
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
