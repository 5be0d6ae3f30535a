/*
 * Reports a request error from an RxJava 1 stream: the progress dialog is dismissed,
 * ActionStopRefresh is posted, and the error and its cause are written to NLog. A retry-later
 * toast is then chosen from the message before the swipe-refresh spinner is switched off.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt211<T>(
        private val thisActivity: BaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>?) -> Unit
): Action1<Throwable> {
    override fun call(it: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
        when {
            it.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                // This early return skips the spinner reset at the bottom for host-resolution
                // errors.
                return
            }
            it.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            // The screen-changed error from InitKt209 or InitKt212 passes with no toast.
            it.message == "当前界面已改变" -> {
            }
            else -> {
                // A message-less throwable falls back to toString, so its class name is still
                // logged.
                Log.e("网络故障", it.message ?: it.toString())
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
