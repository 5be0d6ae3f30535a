/*
 * Handles a request error for an activity: it closes the progress view, posts ActionStopRefresh,
 * logs the error, then picks a toast by message, staying silent for the ActivityGuard message, and
 * finally stops the recyler_task_day refresh indicator.
 */
package com.bridenex.agentx.source

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ErrorHandler411<T>(
        private val thisActivity: BaseActivity,
        val function: (T) -> Unit,
        val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // A null throwable throws here.
        NLog.e("okhttp_big_error", "${e!!.message}——原因：${e.cause}")
        // A message containing the host-resolution text toasts and returns before the refresh
        // layout below is reset.
        when {
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> when (e.message) {
                "Unable to resolve host \"api.example\": No address associated with hostname" ->
                    thisActivity.toast("网络不顺畅，请稍后重试")
                "当前界面已改变" -> {
                }
                else -> {
                    // A null message also lands here and is logged as the text null.
                    Log.e("网络故障", "${e.message}")

                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }

        // findOptional gives null when the activity has no such view, so those screens skip the
        // reset.
        val day_swiperefresh = (thisActivity).findOptional<SwipeRefreshLayout>(R.id.recyler_task_day)
        day_swiperefresh?.run {
            isRefreshing = false
        }
    }
}
