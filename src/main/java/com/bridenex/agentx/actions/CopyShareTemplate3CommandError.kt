/*
 * Handles a failed request for the command-jump template. It hides the progress dialog, posts
 * ActionStopRefresh on MagicBus, logs the message and cause, shows a network-retry toast unless
 * the failure is the screen-change abort thrown by the Check class, and then stops the refresh
 * spinner.
 */
package com.bridenex.agentx.actions

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Description: 口令转跳模板
 */

internal class CopyShareTemplate3CommandError<T : Any> constructor(
    private val thisActivity: BaseActivity,
    private val functor: (commandData: CommandData) -> Unit
)
    : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        // A host-resolution failure returns right after its toast, so the spinner code below is
        // skipped in that case; the progress dialog and MagicBus calls above have already run.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-change message gets no toast, while any other message, including null, is
        // logged and toasted.
        when (e.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                Log.e("网络故障", e.message ?: e.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        // Only a SwipeRefreshLayout with id recyler_task_day is stopped; the safe cast gives null
        // when that view is missing or of another type, and then nothing happens.
        val mRefreshLayout = (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        mRefreshLayout?.let {
            mRefreshLayout.isRefreshing = false
        }

    }
}
