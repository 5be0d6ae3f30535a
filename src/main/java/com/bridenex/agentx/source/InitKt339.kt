/*
 * Handles an error from a request stream for an activity. It first clears the loading state, then
 * calls failFunction unless the error is the screen-changed marker, then decides whether to toast
 * and log. The marker is the message InitKt337, InitKt340 and InitKt341 throw when the user has
 * left the screen, so that case gets no failure callback and no toast.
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

class InitKt339<T>(private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {

        // These steps run for every error, including the screen-changed marker, so spinners and
        // refresh indicators never stay on.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The match is on the exact message text. If the marker's wording changes here or where it
        // is thrown, failFunction will run for stale screens.
        if (e.message != "当前界面已改变")
            failFunction.invoke()
        // A message that contains the host-resolution text shows the network toast and returns
        // here, so it skips the when and the final NLog call.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The marker message falls into the empty branch: no toast, but it is still logged below.
        // Every other message shows the network toast and is logged twice.
        when (e.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            "当前界面已改变" -> {
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Falls back to toString() when the message is null, so Log.e never receives a
                // null message.
                Log.e("网络故障", e.message ?: e.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }

}
