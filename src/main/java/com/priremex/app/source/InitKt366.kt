/*
 * Reacts to a request error. It posts ActionHttpError, stops the refresh spinner, and, when
 * isShowToast is set, logs and toasts the message, falling back to the net_error string when the
 * message is null. It calls failFunction unconditionally.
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

class InitKt366<T>(val thisActivity: MagicBaseActivity,
                val isNeedHideErrorPage: Boolean,
                val function: (t: T) -> Unit,
                val isShowToast: Boolean,
                val failFunction: () -> Unit
)
    : Action1<Throwable> {
    override fun call(any: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // A match means the error came from the screen-change check. The user no longer sees this
        // screen, so no toast is shown.
        if (any.message != "当前界面已改变") {
            val errorMsg = any.message?:thisActivity.getString(R.string.net_error)
            Log.e("11111111",errorMsg)
            if (isShowToast) ToastUtil.toast(errorMsg, thisActivity)
        }
        failFunction.invoke()
    }
}
