/*
 * Handles a request error for one activity. It always posts ActionHttpError, stops the
 * refresh_layout view if it is a SwipeRefreshLayout and dismisses the progress dialog. After that,
 * unless the error carries the screen-changed message, it calls failFunction and shows a network
 * toast.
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

class InitKt360<T>(private val thisActivity:MagicBaseActivity,
                   private val function:(T)->Unit,
                   private val failFunction:()->Unit) : Action1<Throwable> {

    override fun call(response: Throwable){
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The screen-changed message, thrown by InitKt358 and InitKt361, skips failFunction here
        // and the toast below.
        if("当前界面已改变" != response.message){
            failFunction()
        }
        when {
            // Returning here means the final log line runs only for the other cases.
            response.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            response.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            response.message == "当前界面已改变" -> {
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", response.message.toString())
            }
        }
        NLog.e("okhttp_big_error", response.message + "——原因：" + response.cause)
    }

}
