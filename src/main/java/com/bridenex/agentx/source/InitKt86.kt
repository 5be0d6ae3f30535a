/*
 * Acts as the error handler of a request stream for one activity. Each error first posts
 * ActionHttpError and stops the refresh and progress UI. failFunction runs for every error except
 * the screen-changed abort raised by InitKt84. Then a network toast is chosen by message, and the
 * message and cause are logged.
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

class InitKt86<T>(private val thisActivity: MagicBaseActivity,private val function: (T) -> Unit,
                  private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // This text matches the Throwable InitKt84 throws when the current activity has changed;
        // only that case skips failFunction.
        if(e.message=="当前界面已改变"){

        }else{
            failFunction.invoke()
        }
        when {
            // Any message containing this phrase, for any host name, gets the network toast here.
            e.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            else -> {
                // Null messages and any text not matched above reach the else branch.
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
                        // Host-resolution errors and screen-changed aborts are not written to this
                        // log.
                        Log.e("网络故障", e.message.toString())
                    }
                }
            }
        }
        // Runs for every error, including the silent screen-changed case; a missing cause prints
        // as "null".
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
