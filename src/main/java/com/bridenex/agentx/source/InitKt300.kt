/*
 * Handles a failed request stream by dismissing the progress dialog, posting ActionStopRefresh and
 * logging the throwable with its cause. It then shows the network toast for every message except
 * the screen-changed one, and stops the recyler_task_day spinner when that view is a
 * SwipeRefreshLayout.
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

class InitKt300<T : Any>(private val thisActivity: BaseActivity,
                         private val function: (Any?) -> Unit,
                         private val isShow: Boolean,
                         private val failFunction: (Any?) -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Cleanup comes before any branching, so the dialog and refresh state are cleared
        // whichever message arrives.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)

        when {
            throwable.message?.contains("Unable to resolve host") == true ->
                thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                // A null message reaches the else branch, which logs the text "null" and still
                // toasts. The screen-changed message thrown by InitKt301 and InitKt304 is the only
                // one left silent.
                when (throwable.message) {
                    "当前界面已改变" -> {
                    }
                    "Unable to resolve host \"api.host.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                    else -> {
                        Log.e("网络故障", throwable.message.toString())
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
            }
        }
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
