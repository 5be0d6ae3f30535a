/*
 * Error handler for the same requests: posts ActionHttpError, clears the spinner and dismisses the
 * progress dialog. It then toasts the error and calls failFunction.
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

@Suppress("UNCHECKED_CAST")
class InitKt417<T>(private val thisActivity : MagicBaseActivity, private val isNeedHideErrorPage : Boolean, private val function : (T) -> Unit, private val failFunction: () -> Unit)
    : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // Skips the toast for the message InitKt418 throws on an activity change. A throwable with
        // a null message shows R.string.net_error instead, and failFunction runs even when the
        // activity is no longer current.
        if (t?.message!= "当前界面已改变") {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        failFunction.invoke()
    }
}
