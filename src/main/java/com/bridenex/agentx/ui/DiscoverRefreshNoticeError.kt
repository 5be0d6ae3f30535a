/*
 * Handles a failed notice request on the main thread. It dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus, logs the message and cause, and picks a toast by the message
 * text.
 */
package com.bridenex.agentx.ui

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class DiscoverRefreshNoticeError<T>(
        private val activity: BaseActivity, private val refresh: DiscoverRefresh)
    : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        // A host-resolution failure shows a toast and returns early, so the spinner reset at the
        // end is skipped. The interface-changed message shows nothing, and every other error is
        // logged and shows a toast.
        when {
            e.message?.contains("Unable to resolve host") == true -> {
                activity.toast("网络不顺畅，请稍后重试")
                return
            }
            e.message == "Unable to resolve host \"api.host.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
            e.message == "当前界面已改变" -> {
            }
            else -> {
                Log.e("网络故障", e.message.toString())
                activity.toast("网络不顺畅，请稍后重试")
            }
        }
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }


}
