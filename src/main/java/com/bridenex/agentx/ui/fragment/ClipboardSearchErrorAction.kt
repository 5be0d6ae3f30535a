/*
 * Handles a failed request from the clipboard search chain. It hides the progress dialog, posts a
 * stop-refresh event and logs the error, and shows a network toast unless the failure is the
 * screen-changed error. It then stops the refresh indicator on recyler_task_day.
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

class ClipboardSearchErrorAction<T> @JvmOverloads constructor(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val fragment: WxGroupFragment,
    receiverFragment: WxGroupFragment,
    private val clipText: String
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        // Any message containing this text returns here, so the refresh indicator reset at the end
        // is skipped for this case.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The first branch matches the message the activity guards throw when the current activity
        // is no longer the one that issued the request, so that case shows nothing.
        when (e.message) {
            "当前界面已改变" -> {}
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                Log.e("网络故障", e.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }

        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
