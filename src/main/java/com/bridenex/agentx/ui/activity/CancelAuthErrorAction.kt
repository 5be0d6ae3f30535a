/*
 * Error handler for the cancel-authorization request: it dismisses the progress dialog, posts
 * ActionStopRefresh and logs the failure, then shows a network toast unless the error came from
 * the screen-change check.
 */
package com.bridenex.agentx.ui.activity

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

class CancelAuthErrorAction<T>(var thisActivity: BaseActivity,
                               val outer: CancelAuthConfirmAction) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        NLog.e("okhttp_big_error", t!!.message.toString() + "——原因：" + t.cause)
        when {
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Returning here skips the SwipeRefreshLayout reset at the end, though the bus
                // event above has already been posted.
                return
            }
            // This is the message thrown when the current activity has changed, and no toast is
            // shown for it.
            t.message == "当前界面已改变" -> {
            }
            t.message == "Unable to resolve host \"api.bridenex.com\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                Log.e("网络故障",t.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
