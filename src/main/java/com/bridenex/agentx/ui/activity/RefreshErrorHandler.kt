/*
 * Handles a failed refresh: it broadcasts ActionHttpError, stops the task-list spinner and
 * progress dialog, then picks a user message from the error text and logs the failure.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshErrorHandler(
    private val thisActivity: MagicBaseActivity,
    private val settingActivity: SettingActivity
) : Action1<Throwable> {

    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        // as? gives null when the layout has no such view or it is not a SwipeRefreshLayout, and
        // then stopping the spinner is skipped.
        val view = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (view != null) {
            view.setRefreshing(false)
        }
        ProgressView.dismissProgress()

        val isOtherError = error.message != "当前界面已改变"
        // Any message containing the host-resolution text toasts and returns here, before the NLog
        // line runs; a null message fails this test and falls through.
        if (error.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // RefreshActivityGuard's message gets no toast, but it is still logged by NLog below. Any
        // other text, including a null message, toasts and is logged by both loggers.
        when (error.message) {
            "Unable to resolve host \"api.app.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            "当前界面已改变" -> {

            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", error.message.toString())
            }
        }
        NLog.e("okhttp_big_error", error.message + "——原因：" + error.cause)
    }
}
