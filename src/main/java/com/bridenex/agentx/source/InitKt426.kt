/*
 * Handles an error from a request chain: posts ActionHttpError on MagicBus, stops the task-list
 * refresh spinner and dismisses the progress dialog, then runs failFunction unless the error is
 * the screen-changed throwable that InitKt427 raises. It then toasts a network notice and logs.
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

class InitKt426<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

        // The message is matched by exact text, so a screen-changed error skips failFunction; any
        // other message, including null, runs it.
        if (e.message != "当前界面已改变") {
            failFunction()
        }

        when {
            // Any host-resolution failure toasts and returns here, so it never reaches the NLog
            // line below.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            e.message == "当前界面已改变" -> Unit
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }

        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }


}
