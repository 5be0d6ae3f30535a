/*
 * Error action like ErrorHandlerDismiss but without dismissing the progress dialog. It posts
 * ActionHttpError and clears the refresh spinner, then logs the message and toasts it only when
 * isShowToast is set, and finally calls failFunction.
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

class ErrorHandlerRetry<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :
    Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        // Errors thrown by the activity guard with this message are neither logged nor toasted,
        // but failFunction is still called for them.
        if (e.message != "当前界面已改变") {
            val msg = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", msg)
            if (isShowToast) ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
