/*
 * Reacts to a failed request for one activity by posting ActionHttpError on MagicBus, switching
 * off the refresh_layout spinner when that view is a SwipeRefreshLayout, dismissing the progress
 * view, calling failFunction, and then showing a toast and logging. When the error carries the
 * fixed message from InitKt95 or InitKt98 (screen no longer current), it skips both failFunction
 * and the toast and is only logged.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt97<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        if (e.message != "当前界面已改变") {
            failFunction()
        }
        // A message containing this text stops here after the toast, so it is never passed to the
        // closing NLog call.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (e.message) {
            "当前界面已改变" -> {
                // The page was left before the response arrived; nothing to report.
            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "" + e.message + "——原因：" + e.cause)
    }

}
