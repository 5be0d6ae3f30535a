/*
 * Reacts to a Throwable from a request made by thisActivity. It posts ActionHttpError, stops the
 * refresh spinner and progress dialog, then calls failFunction unless the message matches the one
 * InitKt313 and InitKt316 throw after the user leaves the screen. A toast is chosen by message
 * text, and the error is logged at the end.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt315<T : Any>(private val thisActivity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // Compared by text, so a null message still runs failFunction.
        if (e.message != "当前界面已改变") {
            failFunction()
        }
        // Host-resolution failures show the network toast and return early, so they never reach
        // the final log line.
        if (e.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        when (e.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                // A null message is logged as the text null here, because toString() is called on
                // the nullable value.
                Log.e("网络故障", e.message.toString())
            }
        }
        // Every other error reaches this log, including the screen-changed case.
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }

}
