/*
 * Handles a failed request by closing the progress dialog, posting ActionStopRefresh and logging
 * the message and cause. It then toasts a network warning unless the failure is the
 * activity-changed message, and clears refreshing on recyler_task_day if that view is a
 * SwipeRefreshLayout.
 */
package com.bridenex.agentx.ui.fragment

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

internal class DayError<in T>(private val thisActivity: BaseActivity, private val isShow: Boolean, owner: TaskDayPickAction, owner2: TaskDayPickAction) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
        // A host-resolution failure toasts and returns at once, so the swipe-refresh reset at the
        // end is skipped for it.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        } else if (e.message == "Unable to resolve host \"api.taskhub.example\": No address associated with hostname") {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else if (e.message != "当前界面已改变") {
            Log.e("网络故障", e.message.toString())
            thisActivity.toast("网络不顺畅，请稍后重试")
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
