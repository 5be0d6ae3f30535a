/*
 * Handles any Throwable from the request stream: it posts ActionHttpError and stops the
 * recyler_task_day spinner and the progress dialog, then decides on failFunction and the toast by
 * the exception message. The message "当前界面已改变", which InitKt65 and InitKt68 throw when the screen
 * has changed, is kept silent, with no failFunction call and no toast.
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

/**
 * Handles a failed request: stops the refresh and progress views, calls the fail callback unless
 * the screen has changed, and shows a network error toast.
 */
class InitKt64<T>(private val thisActivity: MagicBaseActivity, private val function: (T)-> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message differs from that text, so failFunction still runs for exceptions that
        // carry no message.
        if(it.message != "当前界面已改变") {
            failFunction()
        }
        // Any host-resolution failure returns here after the toast, so the final NLog line is
        // never reached for it.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when(it.message) {
            "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变" -> {}
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
    }
}
