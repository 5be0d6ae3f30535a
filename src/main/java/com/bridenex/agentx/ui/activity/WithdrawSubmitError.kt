/*
 * Handles a failed withdraw request, including the screen-changed error thrown by
 * WithdrawSubmitGuard. It posts ActionHttpError, stops a recyler_task_day spinner if the layout
 * has one, and closes the progress dialog. It then picks a toast from the message and logs the
 * error.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Error handler for the withdraw request. Refresh and progress UI are always cleared first,
 * whichever message is then chosen.
 */
internal class WithdrawSubmitError<T>(private val activity: MagicBaseActivity,private val owner: WithdrawSubmitClick) : Action1<Throwable> {
    override fun call(it: Throwable) {
        // Posted for every error, before the message is looked at.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.apply { this.isRefreshing = false }
        // Closed for every error, so the dialog shown for the request goes away even when no toast
        // follows.
        ProgressView.dismissProgress()
        when {
            // Any host-resolution failure shows the network toast and returns early, so the NLog
            // line at the end is not reached for it.
            it.message?.contains("Unable to resolve host") == true ->{
                Toast.makeText(activity,null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试") }.show()
                return
            }

        }
        // A "当前界面已改变" error shows no toast at all and is only logged below.
        when (it.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" ->
                Toast.makeText(activity,null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试") }.show()
            "当前界面已改变" -> {
            }
            else -> {
                // Any other message gets the network toast and a 网络故障 log entry.
                Toast.makeText(activity,null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试") }.show()
                Log.e("网络故障",it.message.toString())
            }
        }
        // Reached by every error except host-resolution ones.
        NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")

    }
}
