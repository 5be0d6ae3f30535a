/*
 * Handles a Throwable, but posts ActionHttpError instead of ActionStopRefresh. It stops the
 * task-day refresh and the progress view first. It then calls failFunction unless the message is
 * the activity-changed text thrown by InitKt421 and InitKt424. The toast cases are the same as in
 * InitKt420.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt423<T>(private val thisActivity: MagicBaseActivity, private val function: (t: T?) -> Unit
                   , private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // failFunction runs before the toast is chosen, so it is also called for host-resolution
        // errors that return early below.
        if (t.message != "当前界面已改变") failFunction.invoke()
        when {
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> when (t.message) {
                "当前界面已改变" -> {
                    //界面已切换,不提示
                }
                "Unable to resolve host \"api.agent-platform.example\": No address associated with hostname" -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", t.message.toString())
                }
            }
        }
        // The message and cause are logged after the when, so the early return for host-resolution
        // errors skips this log.
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
