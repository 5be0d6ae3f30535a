/*
 * Handles a failed request as an RxJava Action1<Throwable>. Cleanup comes first: ActionHttpError
 * goes out on MagicBus, a SwipeRefreshLayout found under refresh_layout stops refreshing, and
 * ProgressView is dismissed. Then failFunction runs unless the error came from a screen check, and
 * a short network toast is shown.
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

class InitAction103<T>(thisActivity: MagicBaseActivity,
                       function1: (T) -> Unit,
                       failFunction: () -> Unit) : Action1<Throwable> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val function = function1
    private val failFunction = failFunction
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // Compares the whole message to the screen-check text; any other message, null included,
        // calls failFunction.
        if (e.message != "当前界面已改变") failFunction.invoke()
        // Any message containing host-resolution text toasts and returns, so the NLog call below
        // is skipped for it.
        if (e.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        } else when (e.message) {
            "当前界面已改变" -> {

            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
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

                // Falls back to toString when the message is null.
                Log.e("网络故障", e.message ?: e.toString())
            }

        }

        // A null message or cause is concatenated as the text null.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }

}
