/*
 * Error handler matching InitKt420: posts ActionHttpError, clears the spinner, logs the message
 * and toasts it only when isShowToast is true. It then calls failFunction.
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

@Suppress("UNCHECKED_CAST")
class InitKt423<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit)
    : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The activity-change message is neither logged nor toasted, a null message becomes
        // R.string.net_error, and failFunction still runs regardless of which activity is current.
        if (t?.message != "当前界面已改变") {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast == true)
                ToastUtil.toast(msg, thisActivity)
        }
        failFunction.invoke()
    }
}
