/*
 * Handles a request's stream error. It posts ActionHttpError, stops the recyler_task_day swipe
 * refresh if present, dismisses the progress dialog and calls failFunction. It then chooses a
 * toast by message: host-lookup and unknown errors share one retry toast, and the activity-change
 * error shows none.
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

class ThrowableHandler<T>(private val activity: MagicBaseActivity,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit
                          ) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        // 停止刷新
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        ProgressView.dismissProgress()
        // Checked before any toast, so failFunction runs for every error except the guard's,
        // including one whose message is null.
        if (t?.message != "当前界面已改变") {
            failFunction()
        }
        when {
            // Host-lookup failures toast and return early, so they skip the okhttp_big_error log
            // at the end.
            t!!.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            // The guard's error gets neither a toast nor failFunction.
            t.message == "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                Log.e("网络故障", t.message.toString())
            }
        }
        // Reached by every case except the host-lookup one, logging both message and cause.
        NLog.e("okhttp_big_error",t.message + "——原因：" + t.cause)
    }
}
