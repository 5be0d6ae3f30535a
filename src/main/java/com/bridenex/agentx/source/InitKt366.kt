/*
 * Handles a failed request for one screen: it posts ActionHttpError, stops the refresh_layout
 * spinner and dismisses the progress dialog, then calls failFunction and shows a network toast.
 * The throwable InitKt367 raises once thisActivity stops being the current activity gets the same
 * cleanup and the final NLog entry, but neither failFunction nor a toast.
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

class InitKt366<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        //停止刷新
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // Any other throwable, even one with a null message, reaches failFunction.
        if (it.message != "当前界面已改变") {
            failFunction()
        }
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            // The early return means the NLog entry at the end is never written for
            // host-resolution failures.
            return
        }

        when (it.message) {
            "当前界面已改变" -> {

            }
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message.toString())
            }
        }

        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
    }
}
