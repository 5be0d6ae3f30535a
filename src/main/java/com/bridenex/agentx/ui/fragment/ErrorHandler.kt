/*
 * Handles a failed request. It posts an HTTP error event on the bus, stops the task-day refresh
 * indicator and closes the progress dialog. It then picks a toast and a log from the exception
 * message.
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

class ErrorHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val fragment: BusinessFragment
): Action1<Throwable> {

    override fun call(e: Throwable) {

        // This cleanup runs before any message check, so it happens on every error, including the
        // early return for unresolved hosts.
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if( it is SwipeRefreshLayout) it.isRefreshing =false
        }
        ProgressView.dismissProgress()

        if( e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message thrown by CurrentActivityGuard is dropped silently; any other
        // message gets the network toast and an error log.
        when(e.message) {
            "当前界面已改变" -> {}
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障",e.message.toString())
            }
        }

        NLog.e("okhttp_big_error","${e.message}——原因：${e.cause}")
    }
}
