/*
 * Handles a Throwable from the request chain in this order: it posts ActionHttpError, stops the
 * refresh spinner, and logs and optionally toasts the message, then calls failFunction in every
 * case. Logging and the toast are skipped only for the screen-changed text thrown by InitKt478 and
 * InitKt481.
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

class InitKt480<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false;
        if (e.message != "当前界面已改变") {
            // Example: an exception with no message shows the R.string.net_error text.
            val message = if (null == e.message) { thisActivity.getString(R.string.net_error) } else { e.message!! }
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        failFunction.invoke()
    }
}
