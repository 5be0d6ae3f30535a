/*
 * Handles a failed request for more notices: it clears the progress dialog and refresh state,
 * pauses the adapter's load-more and logs the error. It then picks a toast from the error's
 * message text: a host-resolution failure or any unknown message shows the network toast, and the
 * changed-activity message shows nothing.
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

/**
 * 加载更多团队公告时的错误处理
 */
class NoticesLoadMoreTeamError<in T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMore
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // Progress and refresh are stopped first so every path clears them.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Load-more is paused on every error, including the silent changed-activity one.
        loadMore.fragment.adapter.pauseMore()
        // A null cause is concatenated as the text "null".
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)

        // The guards' "当前界面已改变" Throwable reaches the inner when and shows no toast.
        when {//无网络
            // Any host-resolution failure returns here, before the refresh indicator below is
            // reset.
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }

            else -> when (t.message) {
                "当前界面已改变" -> {
                    // 页面已切换时不提示
                }
                "Unable to resolve host \"api.backend.example\": No address associated with hostname" ->
                    thisActivity.toast("网络不顺畅，请稍后重试")
                else -> {
                    // This branch also takes a null message, which toString logs as "null"; a
                    // timeout message, for example, lands here and is toasted.
                    Log.e("网络故障", t.message.toString())
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
            ?.isRefreshing = false
    }

}
