/*
 * Handles a failed request as an RxJava error action. It posts an HTTP-error event, stops the
 * refresh spinner and the progress dialog, and runs the failure callback unless the error is the
 * activity-changed marker. It then shows a network toast and logs the error. The marker text is
 * the one the activity-check actions throw.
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

class InitErrorAction268<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit)
    : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message also differs from the marker, so failFunction runs in that case too.
        if (throwable.message != "当前界面已改变") {
            failFunction()
        }

        // Host-resolution failures return here, so they skip the when and the NLog line.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }

        when (throwable.message) {
            "Unable to resolve host \"api.server.example\": No address associated with hostname" ->
                thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变" -> {
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", throwable.message ?: throwable.toString())
            }
        }

        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
    }
}
