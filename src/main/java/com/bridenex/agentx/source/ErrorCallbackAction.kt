/*
 * Handles a failed request for an activity by hiding the progress dialog, running errorFunction,
 * then showing a network toast and logging the failure.
 */
package com.bridenex.agentx.source

import android.util.Log
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ErrorCallbackAction<T>(val thisActivity: MagicBaseActivity, val function: (T?) -> Unit,
                             val failFunction: () -> Unit,
                             private val errorFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {

        ProgressView.dismissProgress()
        errorFunction()
        // A message that mentions an unresolved host shows the toast and returns early, so these
        // failures never reach the NLog line at the end.
        if (t.message?.contains("Unable to resolve host") == true){
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }else{
            // The screen-changed message thrown by GuardedResponseAction is swallowed here without
            // any toast.
            when(t.message){
                "当前界面已改变" -> {}
                "Unable to resolve host \"backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", t.message.toString())
                }
            }
        }

        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
