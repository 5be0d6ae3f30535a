/*
 * Handles any Throwable from the request stream for one activity. It first stops refresh and
 * progress UI for every error, then calls failFunction unless the stream was aborted because the
 * screen changed. Afterwards it chooses whether to show a network toast, and it always logs the
 * message and cause.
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

class InitKt83<T>(private val thisActivity: MagicBaseActivity,private val function: (T) -> Unit,
                  private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        // Cleanup comes before any message check, so the spinner and dialog stop even for a
        // silently ignored error.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // InitKt84 throws exactly this text when commonX's current activity is no longer
        // thisActivity, so such aborts skip failFunction.
        if(e.message=="当前界面已改变"){

        }else{
            failFunction.invoke()
        }
        when {
            // A null message makes the safe call yield null, and null == true is false, so those
            // errors fall to the else branch.
            e.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            else -> {
                when (e.message) {
                    "当前界面已改变" -> {
                    }
                    "Unable to resolve host \"api.app-backend.example\": No address associated with hostname" -> {
                        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                            setText("网络不顺畅，请稍后重试")
                            show()
                        }
                    }
                    else -> {
                        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                            setText("网络不顺畅，请稍后重试")
                            show()
                        }
                        // Only this branch writes to the Android log; e.message.toString() prints
                        // "null" when there is no message.
                        Log.e("网络故障", e.message.toString())
                    }
                }
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
