/*
 * Handles a failed request by posting an HTTP-error event on MagicBus and stopping the
 * swipe-refresh spinner. It then reports the error unless it is the screen-changed abort, and
 * always calls the failure callback at the end.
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

class ErrorAction115<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {

        MagicBus.post(ActionHttpError())

        // Skipped when the layout has no swipeLayout or that view is not a SwipeRefreshLayout.
        thisActivity.findViewById<View>(R.id.swipeLayout)?.run {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }

        // The "screen changed" abort is not reported to the user
        if(throwable.message != "当前界面已改变") {
            // A throwable with a null message falls back to the net_error string resource.
            val err_message = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", err_message)
            // With isShowToast false, the message is only logged.
            if(isShowToast)
                ToastUtil.toast(err_message, thisActivity)
        }
        failFunction.invoke()
    }
}
