/*
 * Handles a failed clipboard search request. It hides the progress dialog, posts
 * ActionStopRefresh, logs the error with its cause, and shows a network toast unless the error
 * carries the screen-changed message. Host-resolution failures show the toast and return at once.
 * Every other error ends by stopping the swipe-refresh spinner under R.id.recyler_task_day, if the
 * activity has one.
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
 * 处理search请求异常
 */
class SearchFromClipboardErrorAction<T>(private val thisActivity: BaseActivity,
                                        private val isSearch: Boolean,
                                        private val fragment: FriendFragment,
                                        activity:FriendFragment,
                                        private val clipText: String) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The cause is appended so nested network exceptions appear in the log; a null message is
        // printed as the text null.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message is dropped because the user has already left the screen.
        when (e.message) {
            "当前界面已改变" -> {
                // 界面已切换，不再提示
            }
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                Log.e("网络故障", e.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        // A missing view or one of another type gives null here, so the reset is skipped.
        val swipeLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (swipeLayout != null) {
            swipeLayout.isRefreshing = false
        }
    }
}
