/*
 * Handles a failed request as an Action1 error callback. It broadcasts ActionHttpError on MagicBus
 * and clears the swipe-refresh state if the layout exists. It toasts the error only when
 * isShowToast is true, and failFunction runs after every error, including a screen change.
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

class InitKt462<T> (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (data: @UnsafeVariance T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
    ):Action1<Throwable>{
        override fun call(e: Throwable) {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            // The screen-changed message, thrown by the check in InitKt463, skips logging and the
            // toast; when the message is null the net_error string is used instead.
            if (e.message != "当前界面已改变") {
                val msg = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
                Log.e("11111111", msg)
                if (isShowToast) {
                    ToastUtil.toast(msg,thisActivity)
                }
            }
            failFunction.invoke()
        }
    }
