/*
 * Reacts to a request error for the given activity by posting ActionHttpError, clearing the
 * refresh spinner and progress dialog, and calling failFunction except for the screen-changed
 * error; a toast and log lines follow.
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

class InitKt333<T>(private val thisActivity: MagicBaseActivity,private val function:(T)->Unit,private val failFunction:()->Unit): Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val layout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        // The lookup yields null when the screen lacks that SwipeRefreshLayout, and then nothing
        // is reset.
        if(layout!=null){
            layout.isRefreshing = false
        }
        ProgressView.dismissProgress()
        // A null message is not equal to the screen-changed text, so it also triggers
        // failFunction.
        if (e.message != "当前界面已改变") {
            failFunction()
        }
        // Early return: such errors get the toast but skip the okhttp_big_error log.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when(e.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.server.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
