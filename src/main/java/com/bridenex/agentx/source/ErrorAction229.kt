/*
 * Handles a failed request: posts ActionHttpError on MagicBus, stops the swipe-refresh spinner,
 * and dismisses the progress dialog. It then runs failFunction unless the error came from the
 * screen-changed check, shows a network toast for every other error, and logs.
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

class ErrorAction229<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T: Any) -> Unit,
    private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // For the screen-changed error the requesting screen is gone, so its failure callback is
        // not run.
        if (t.message != "当前界面已改变") {
            failFunction()
        }
        // Any host-resolution error toasts and returns here, so it skips the when block and the
        // NLog line below.
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed case is silent; any other message toasts and goes to Log.e. A null
        // message is logged as "null".
        when (t.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", t.message.toString())
            }
        }
        // With a null message the concatenation still works and starts with "null".
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
