/*
 * Handles an error on the MagicBaseActivity chain: it posts ActionHttpError instead of
 * ActionStopRefresh, stops the srl spinner, logs the message and then calls failFunction.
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

class InitKt97<T>(val thisActivity: MagicBaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val isShowToast: Boolean,
                  val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        val thiz = thisActivity
        MagicBus.post(ActionHttpError())
        thiz.findViewById<View>(R.id.srl)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
        // Errors carrying the activity-changed text are neither logged nor toasted.
        if (e.message != "当前界面已改变") {
            val message = e.message ?: thiz.getString(R.string.net_error)
            Log.e("11111111",message)
            // The toast depends on isShowToast, while the log line always runs.
            if (isShowToast) {
                ToastUtil.toast(message, thiz)
            }
        }
        // This runs for every error, even the activity-changed one and even when the activity is
        // no longer current.
        failFunction.invoke()

    }
}
