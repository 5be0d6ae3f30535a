/*
 * Handles errors from the same kind of call: it takes a Throwable, dismisses the progress view,
 * posts ActionStopRefresh and logs the message and cause. The message text alone decides whether a
 * network-trouble toast is shown. Neither function nor failFunction is called here.
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt420<T>(private val thisActivity: BaseActivity, private val function: (t: T?) -> Unit,
                   private val failFunction: (t: T?) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
        when {
            // Any message containing the host-resolution text shows the toast and returns at once,
            // so the SwipeRefreshLayout reset at the end is not reached in that case.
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
                    // Every other message is logged and toasted; a null message is logged as the
                    // text null through toString.
                    Log.e("网络故障", t.message.toString())
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }

        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
