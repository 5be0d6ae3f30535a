/*
 * Handles a request error for a MagicBaseActivity, posting ActionHttpError rather than
 * ActionStopRefresh. Spinner and progress cleanup run first, so the early return below cannot skip
 * them. failFunction runs for every error except the screen-changed message that InitKt307 and
 * InitKt310 throw.
 */
package com.bridenex.agentx.source

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt309<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (Any?) -> Any?,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
        if (e.message != "当前界面已改变") {
            failFunction()
        }
        when {
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.apply {
                    toast("网络不顺畅，请稍后重试")
                }
                // Returning here skips the okhttp_big_error log at the end for host-resolution
                // failures.
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.apply {
                    toast("网络不顺畅，请稍后重试")
                }
            }
            // The screen-changed case gets no toast and, from the check above, no failFunction
            // call either.
            e.message == "当前界面已改变" -> {
            }
            else -> {
                thisActivity.apply {
                    toast("网络不顺畅，请稍后重试")
                }
                Log.e("网络故障", e.message ?: e.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
