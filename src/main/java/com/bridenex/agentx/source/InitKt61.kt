/*
 * Handles a stream error for a screen holding recyler_task_day. It clears the refresh indicator
 * through ActionHttpError, the SwipeRefreshLayout and the progress view before deciding anything,
 * so the cleanup happens even for the screen-changed signal. failFunction and the retry-later
 * toast are skipped only when the message equals the text thrown by InitKt59 and InitKt62.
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

class InitKt61<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

        ProgressView.dismissProgress()
        if (t.message != "当前界面已改变"){
            failFunction()
        }
        // A host-lookup message toasts and returns early, so it is not written to NLog. A null
        // message does not match here and ends in the generic toast branch.
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        val isHostError = t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname"

        if (isHostError) {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else if (t.message != "当前界面已改变") {
            thisActivity.toast("网络不顺畅，请稍后重试")
            Log.e("网络故障", t.message.toString())
        }


        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
