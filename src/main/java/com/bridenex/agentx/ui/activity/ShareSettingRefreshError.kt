/*
 * Handles errors from the group request. It always posts ActionHttpError, stops the task-day swipe
 * refresh and dismisses the progress dialog. It then shows a network toast unless the error came
 * from the stale-activity guard.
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

class ShareSettingRefreshError(private val thisActivity:MagicBaseActivity, private val action:ShareSettingRefreshAction<*>): Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
            false
        ProgressView.dismissProgress()
        error.run {
            // 当前界面已改变 is the message that ShareSettingRefreshGuard throws; such errors skip the
            // toast but still reach the log below.
            if (this.message != "当前界面已改变") {
                // A host-resolution failure returns right after its toast and so skips the
                // okhttp_big_error log. Any other message shows the same toast and then falls
                // through to that log.
                if (this.message?.contains("Unable to resolve host") == true) {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    return
                } else when (this.message) {
                    "Unable to resolve host \"api.app.example\": No address associated with hostname" -> thisActivity.toast(
                        "网络不顺畅，请稍后重试"
                    )
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", this.message.toString())
                    }
                }
            }
            NLog.e("okhttp_big_error", "${this.message}——原因：${this.cause}")
        }
    }
}
