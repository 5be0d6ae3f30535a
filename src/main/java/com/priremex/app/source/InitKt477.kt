/*
 * Handles a Throwable from the request chain in a fixed order: it posts ActionHttpError, stops the
 * refresh spinner, reports the message, and then calls failFunction. The message is logged and
 * optionally toasted, except when it is the screen-changed text that InitKt478 and InitKt481
 * throw.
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

class InitKt477<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false;
        if (e.message != "当前界面已改变") {
            // Example: an exception with a null message shows the R.string.net_error text instead.
            val message = if (null == e.message) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message!!
            }
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // failFunction runs even for the screen-changed text, with no current-activity check.
        failFunction.invoke()
    }
}
