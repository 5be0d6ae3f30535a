/*
 * Handles a failed request: it posts an ActionHttpError on MagicBus, stops the task list's refresh
 * spinner and the progress dialog, runs the failure callback, then shows a network toast and logs
 * the error. The changed-screen error thrown by ResponseCheckAction skips both the callback and
 * the toast, but it is still logged.
 */
package com.bridenex.agentx.source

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

internal class ErrorAction1<T>(private val activity: MagicBaseActivity, private val function: IFunctionX<T>, private val failFunction: IFunctionN) : Action1<Throwable> {
    override fun call(e:Throwable) {
            MagicBus.post(ActionHttpError())
            // as? yields null when the screen has no recyler_task_day view or that view is not a
            // SwipeRefreshLayout, so the reset is then skipped.
            val swipeRefreshLayout = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
            if (null != swipeRefreshLayout) swipeRefreshLayout.isRefreshing = false
            ProgressView.dismissProgress()
            // A changed screen is not a failure of the request itself
            if (e.message != "当前界面已改变") failFunction()
            // Any unresolved-host message returns right after its toast, so NLog never records it.
            when {
                e.message?.contains("Unable to resolve host") == true -> {
                    activity.toast("网络不顺畅，请稍后重试")
                    return
                }
            }
            // A null message falls to else, where it gets the toast and is logged as the text
            // null.
            when (e.message) {
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
                else -> {
                    activity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", e.message.toString())
                }
            }
            NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        }
}
