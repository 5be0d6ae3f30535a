/*
 * Handles a failed first-page request of the home tab. It posts an ActionHttpError on MagicBus and
 * stops the refresh indicator and the progress dialog. It then shows a network toast unless the
 * message is the screen-changed text.
 */
package com.bridenex.agentx.ui.fragment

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

/**
 * Error path of the refresh request. It clears the refresh indicator and the progress dialog
 * before choosing a message.
 */
class HomeTabOneRefreshTaskErrorAction<T>(private val thisActivity: MagicBaseActivity, private val refresh: HomeTabOneRefreshTask) :
    Action1<Throwable> {

    override fun call(e: Throwable) {

        // Posted first, so listeners hear of every failure, the screen-changed one included.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val returnToClad = e.message != "当前界面已改变"
        when {
            // A null message does not match. Host resolution failures return early, so the
            // final log line is skipped.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> {
                // "当前界面已改变" shows no toast; every other message shows the same network toast.
                when (e.message) {
                    "当前界面已改变" -> {
                    }
                    "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        // Only this branch writes to the Android log.
                        Log.e("网络故障", e.message.toString())
                    }
                }
            }
        }
        // Logs message and cause for every failure that did not return early.
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
