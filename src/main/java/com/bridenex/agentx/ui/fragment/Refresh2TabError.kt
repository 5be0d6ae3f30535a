/*
 * Handles a failed tab refresh started by Refresh2TabLoader. It posts ActionHttpError on MagicBus,
 * stops the swipe-refresh spinner and dismisses the progress dialog. It then decides whether to
 * show a short network toast. A throwable carrying the exact message that Refresh2TabGuard throws
 * gets no toast; host-resolution failures and other errors do.
 */
package com.bridenex.agentx.ui.fragment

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

class Refresh2TabError<in T>(private val activity: MagicBaseActivity, private val fragment: HomeTabFragment) : Action1<Throwable>
{
    override fun call(t: Throwable)
    {
        // Cleanup runs before any branch, so every path, including the early return below, leaves
        // the spinner stopped and the progress dialog hidden.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val isNative = t.message != "当前界面已改变"

        // A throwable with no message does not match. Any host-resolution failure shows the
        // network toast and returns before logging.
        if (t.message?.contains("Unable to resolve host") == true)
        {
            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        if (t.message == "Unable to resolve host \"api.shop-service.example\": No address associated with hostname")
        {
            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
        }
        else if (t.message != "当前界面已改变")
        {
            // Reached for any message other than the guard's, including a null message, which is
            // logged as the text "null".
            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            Log.e("网络故障", t.message.toString())
        }
        // Runs for every error that did not return early, including the guard's own throwable.
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")

    }

}
