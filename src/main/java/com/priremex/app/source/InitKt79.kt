/*
 * Handles any Throwable from the request chain: it posts ActionHttpError, stops the swipe_refresh
 * spinner, logs the message, toasts it when isShowToast is true, and always calls failFunction.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

class InitKt79<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(er: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =false
        // The screen-changed message from InitKt77 or InitKt80 is neither logged nor toasted, but
        // failFunction still runs.
        if (er.message != "当前界面已改变") {//界面已改变时不提示
            // A null message falls back to R.string.net_error.
            val message = er.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",message)
            if (isShowToast)
            ToastUtil.toast(
                message,
                thisActivity
            )
        }
        failFunction()
    }
}
