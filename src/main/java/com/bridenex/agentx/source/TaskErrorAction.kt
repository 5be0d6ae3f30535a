/*
 * Handles a stream error for a MagicBaseActivity. It posts ActionHttpError, stops the task-list
 * refresh spinner and closes the progress view. It then calls failFunction and shows a network
 * toast, unless the error carries the message that the current-activity checks throw.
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

class TaskErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message also passes this test, so failFunction runs for it.
        if (e.message != "当前界面已改变") {
            failFunction.invoke()
        }
        // The == true comparison turns a null message into false; a host-resolution failure toasts
        // and returns before the final log line.
        if(e.message?.contains("Unable to resolve host") == true){
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }else{
            when(e.message){
                "Unable to resolve host \"api.backend.example\": No address associated with hostname"->{
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                "当前界面已改变"->{

                }
                else->{
                    // A null message lands here too, and toString() logs it as the text null.
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障",e.message.toString())
                }
            }
        }


        // Reached for every message except host-resolution ones, including the screen-changed
        // message, which only gets this log.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)

    }
}
