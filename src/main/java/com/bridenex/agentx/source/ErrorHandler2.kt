/*
 * Handles an Rx error for a request started from one activity. It posts ActionHttpError, stops the
 * refresh spinner and the progress dialog, and calls failFunction unless the error carries the
 * activity-guard text. It then chooses a toast from the error message.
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

class ErrorHandler2<in T>(
    private val activity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false // 关闭刷新
        }
        ProgressView.dismissProgress()

        // 界面已改变时不回调失败处理
        if (error.message != "当前界面已改变") {
            // A null message differs from the guard text, so failFunction still runs.
            failFunction()
        }


        when {
            // A message containing this text returns here and skips the NLog call at the end. A
            // null message makes the test false and falls through to the else branch.
            error.message?.contains("Unable to resolve host") == true -> {
                activity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> {

                when (error.message) {
                    //“当前界面已改变”不提示
                    "当前界面已改变" -> {

                    }
                    "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> {
                        activity.toast("网络不顺畅，请稍后重试")
                    }
                    else -> {


                        // Also reached for a null message, where the logged text is the string
                        // null.
                        activity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", error.message.toString())
                    }
                }
            }
        }
        NLog.e("okhttp_big_error", error.message + "——原因：" + error.cause)
    }

}
