/*
 * Handles a request error for the activity that started it. It posts ActionHttpError, stops the
 * swipe refresh and progress dialog, runs failFunction, shows a network toast and logs the error.
 * An error with the exact "screen has changed" message, the one the InitKt$397 guard throws, skips
 * both failFunction and the toast.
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

class `InitKt$399`<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // This is an exact match, so only the screen-changed message skips failFunction; every
        // other error, DNS failures included, runs it before any toast appears.
        if (t.message != "当前界面已改变")
            failFunction()
        // A null message yields null rather than true here, so it falls through to the when, lands
        // in else and logs the text "null".
        if (t.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        when (t.message) {
            "Unable to resolve host \"api.app-backend.example\": No address associated with hostname" -> {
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
                Log.e("网络故障", t.message.toString())
            }
        }

        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
    }
}
