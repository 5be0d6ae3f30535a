/*
 * Handles an error from an Rx request chain. It posts ActionHttpError on MagicBus, stops the
 * recyler_task_day spinner when that view is a SwipeRefreshLayout, and dismisses the progress
 * dialog. It then runs failFunction unless the error carries the screen-changed message thrown by
 * InitCurrentCheck1 and InitCurrentCheck2, and picks a toast and a log entry by the message.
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

class InitErrorHandler3<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // findViewById gives null when the layout has no such view, so the is-check fails and this
        // step does nothing.
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
        ProgressView.dismissProgress()
        if (throwable.message != "当前界面已改变")
            failFunction()
        when {
            // A null message fails this test. A match returns here, so the final NLog line is not
            // reached for it.
            throwable.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            throwable.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            throwable.message == "当前界面已改变" -> {
                // The screen was left: nothing to show, only logged below
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", throwable.message ?: throwable.toString())
            }
        }
        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
    }
}
