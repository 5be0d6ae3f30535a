/*
 * Handles a failed command request on the Rx error path. It hides the progress dialog, posts
 * ActionStopRefresh, logs the message and cause, and shows a network toast unless the error
 * carries the screen-changed message thrown by CommandDataGuardAction. It then stops the
 * swipe-refresh spinner under R.id.recyler_task_day when the activity has one.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 处理command请求异常
 */
class CommandDataErrorAction<T>(private val thisActivity: BaseActivity,val functor: (CommandData) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        // Any host-resolution failure shows the toast and returns at once, so the spinner reset at
        // the end is skipped on this path.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message means the user already left the screen, so nothing is shown;
        // every other message ends in the same network toast.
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
        // The as? cast gives null when the id is missing or is not a SwipeRefreshLayout, so such
        // activities skip the reset.
        val swipeLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (swipeLayout != null) {
            swipeLayout.isRefreshing = false
        }
    }
}
