/*
 * Handles a failed request: it posts an ActionHttpError on MagicBus, stops the activity's
 * swipe-refresh spinner and dismisses the progress dialog before looking at the message. A network
 * toast is then shown unless the message is exactly the page-changed text that ResponseHandler
 * throws.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ErrorHandler<T>(val activity: MagicBaseActivity, val outer: RefreshOuter) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        if (e.message != "当前界面已改变") {
            // A DNS-lookup failure shows the toast and returns, so it never reaches the final NLog
            // line.
            if (e.message?.contains("Unable to resolve host") == true){
                Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }
            when (e.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                    Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }
                "当前界面已改变" -> {
                    return
                }
            }
            // Every other message, a null one included, gets the toast, Log.e, then the NLog line.
            activity.toast("网络不顺畅，请稍后重试")
            Log.e("网络故障", e.message.toString())
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
