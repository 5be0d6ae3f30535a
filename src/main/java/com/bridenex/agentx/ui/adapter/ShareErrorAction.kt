/*
 * Handles a failed share request. It always hides the progress view and posts ActionStopRefresh,
 * then logs the error and picks a toast from the message text. Most paths then turn off the swipe
 * spinner under recyler_task_day, if that view is a SwipeRefreshLayout.
 */
package com.bridenex.agentx.ui.adapter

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

internal class ShareErrorAction<T>(val activity: BaseActivity, val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
        when {
            // Any message that contains the host-resolution text shows a toast and returns early,
            // so this path skips the spinner reset at the end.
            e.message?.contains("Unable to resolve host") == true -> {
                activity.toast("网络不顺畅，请稍后重试")
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
            // This message gets no toast, and control falls through to the spinner reset.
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
