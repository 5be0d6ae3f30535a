/*
 * Handles a Throwable from the request chain. It first dismisses the progress dialog and posts
 * ActionStopRefresh, then logs the message and cause. Next it picks a toast by message text. The
 * fixed message thrown by InitKt445 and InitKt448 when the screen has changed gets no toast. Every
 * other case shows the same generic network toast. Finally it clears the refreshing state of
 * recyler_task_day.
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

class InitKt447<T>(
        private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>) -> Unit)
    : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Message and cause are joined into one string, so a null message or cause prints as null.
        NLog.e("okhttp_big_error", "" + t.message + "——原因：" + t.cause)
        when {
            // Any message containing this phrase is handled here and returns early, so the
            // SwipeRefreshLayout reset at the end does not run for it.
            t.message?.contains("Unable to resolve host") == true -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                return
            }
            t.message == "当前界面已改变" -> {
                // the screen was left before the response arrived; nothing to show
            }
            t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            else -> {
                // Everything else lands here, including a throwable whose message is null, since
                // both comparisons above are false for null.
                Log.e("网络故障", t.message.toString())
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
        }
        // Reached by every branch except the early return, and only if the layout has this id as a
        // SwipeRefreshLayout.
        thisActivity.findViewById<View>(R.id.recyler_task_day)?.let {
            (it as? SwipeRefreshLayout)
                    ?.isRefreshing = false
        }
    }
}
