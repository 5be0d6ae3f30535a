/*
 * Handles a request failure Throwable by posting ActionHttpError and stopping the refresh and the
 * progress dialog. It then runs failFunction and shows a network toast unless the message is the
 * changed-screen text thrown by the check actions. The error is logged last on every path.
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

class NetworkErrorAction<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {//用于网络未连接、请求超时、请求反时长时调用该方法
        MagicBus.post(ActionHttpError())
        val r = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        r?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message differs from this text, so failFunction runs for it too.
        if (it.message != "当前界面已改变") {
            failFunction()
        }
        if (it.message?.contains("Unable to resolve host") == true) {
            activity.toast("网络不顺畅，请稍后重试")
        } else {
            // Example: a null message fails the contains check (null == true is false), falls to
            // else, toasts and logs "null".
            when (it.message) {
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.sample.example\": No address associated with hostname" -> {
                    activity.toast("网络不顺畅，请稍后重试")
                }
                else -> {
                    activity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", it.message.toString())
                }
            }
        }
        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
    }
}
