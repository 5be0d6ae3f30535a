/*
 * Same failure path as WxGroupErrorHandler, but also holding the WxGroupInitViewAction owner: it
 * signals ActionHttpError, clears the spinner on recyler_task_day if that view is a
 * SwipeRefreshLayout, dismisses progress and toasts by message.
 */
package com.bridenex.agentx.ui.fragment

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

class WxGroupFailureHandler<T>(
    val thisActivity: MagicBaseActivity,
    val owner: WxGroupInitViewAction
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        // Runs first, so the error event goes out even for aborts.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        when {
            // Matched by substring; the early return means NLog at the end never sees these
            // failures.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            // Thrown by the activity guards when the user has left; silent for the user.
            e.message == "当前界面已改变" -> {
                // The page was left on purpose; nothing to report.
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")

    }
}
