/*
 * Handles a failed me-data refresh. It posts an HTTP-error event on the bus, stops the refresh
 * indicator when that view id resolves to a SwipeRefreshLayout, and dismisses the progress view.
 * It then shows a network toast, chosen by the error message.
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

internal class RefreshErrorAction(
    private val activity: MagicBaseActivity,
    private val fragment: MeDataRefresher
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // findViewById may return null or a view of another type, and the is-check below handles
        // both cases.
        val v = activity.findViewById<View?>(R.id.recyler_task_day)
        if (v is SwipeRefreshLayout) {
            v.isRefreshing = false
        }
        ProgressView.dismissProgress()
        // Any host lookup failure only shows the network toast and skips the error log
        if (throwable.message?.contains("Unable to resolve host") == true) {
            val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
            toast.setText("网络不顺畅，请稍后重试")
            toast.show()
            return
        }
        // This is reached only when the message lacks the host-resolution text. A message of
        // 当前界面已改变 shows nothing, and any other message shows a toast and is logged.
        when (throwable.message) {
            "当前界面已改变" -> {}
            "Unable to resolve host \"api.shop-service.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            else -> {
                val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                Log.e("网络故障", throwable.message.toString())
            }
        }
        // Runs for every error that did not return early, including the silent case.
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
    }
}
