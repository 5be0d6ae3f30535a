/*
 * Handles a failed discover refresh: it posts ActionHttpError on MagicBus, clears the swipe
 * spinner and dismisses the progress view, then picks a user message from the throwable's text. A
 * message saying the current screen has changed, as thrown by
 * DiscoverFragmentRefresh1ActionAllowNull1, gets no toast. Other errors show a generic
 * network-retry toast.
 */
package com.bridenex.agentx.ui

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

class DiscoverFragmentRefresh1Action3<T>(private val thisActivity: MagicBaseActivity, private val refresh: DiscoverFragmentRefresh1): Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val showError = t.message != "当前界面已改变"
        // Any host-resolution failure is handled here and returns early, which also skips the
        // final log line.
        if (t.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        when (t.message) {
            "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                Log.e("网络故障", t.message ?: "")
            }
        }
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
