/*
 * Handles a request error in an RxJava chain. It posts ActionHttpError on MagicBus, stops the
 * refresh spinner when the view with this id is a SwipeRefreshLayout, and hides the progress
 * dialog before it looks at the message.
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

class ErrorCallback220<T>(private val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable?> {

    override fun call(p0: Throwable?) {
        MagicBus.post(ActionHttpError())
        ((this.thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The screen-changed message is what the ActivityCheck classes throw once their screen
        // leaves the front, so that case skips failFunction and shows no toast.
        if (p0!!.message != "当前界面已改变")
            failFunction()
        when {
            // Messages that contain the host-resolution text show a toast and return early, which
            // skips the NLog line.
            p0.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            p0.message == "当前界面已改变" -> Unit
            p0.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", p0.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "${p0.message}——原因：${p0.cause}")
    }

}
