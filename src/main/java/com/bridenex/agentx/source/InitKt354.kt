/*
 * Handles a request error. It dismisses the progress view, posts ActionStopRefresh and logs the
 * message and cause, then picks a toast from the message. A message containing the host-resolution
 * phrase toasts and returns early, leaving the swipe-refresh spinner as it is. The screen-changed
 * message thrown by InitKt35 and InitKt352 shows nothing.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt354<T>(private val thisActivity: BaseActivity, private val function: (Any?) -> Unit, private val failFunction: (Any?) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
        if (e.message?.contains("Unable to resolve host") == true) {
            toast("网络不顺畅，请稍后重试")
            return
        }
        when (e.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.host.example\": No address associated with hostname" -> {
                toast("网络不顺畅，请稍后重试")
            }
            else -> {
                // A null message logs the exception's toString instead, which names its class.
                Log.e("网络故障", e.message ?: e.toString())
                toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun toast(message: CharSequence?) {
        val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }
}
