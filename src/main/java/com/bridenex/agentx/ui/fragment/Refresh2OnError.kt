/*
 * Handles a failed refresh: it posts ActionHttpError on MagicBus, stops the recyler_task_day
 * SwipeRefreshLayout if the activity has one, and dismisses the progress view before looking at
 * the message. Host-resolution failures and most other errors get the same network toast, while
 * the screen-changed message is silent.
 */
package com.bridenex.agentx.ui.fragment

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

class Refresh2OnError<T>(
    private val thisActivity: MagicBaseActivity,
    private val owner: Refresh2SubscribeHandler
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // 停止下拉 刷新
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // 隐藏进度框
        ProgressView.dismissProgress()


        if (e.message != "当前界面已改变") {
        }
        // This check returns before the when and the final NLog call, so a host-resolution failure
        // is toasted but never logged.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (e.message) {
            "Unable to resolve host \"api.sample-app.example\": No address associated with hostname" -> thisActivity.toast(
                "网络不顺畅，请稍后重试"
            )
            "当前界面已改变" -> {
            }
            else -> {
                // Every other message is toasted and written to Log before the NLog line below.
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }

        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }

}
