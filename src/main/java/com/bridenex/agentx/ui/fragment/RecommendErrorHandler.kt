/*
 * Handles a failed product-detail request, including a result dropped by
 * RecommendCurrentActivityCheck. It first dismisses the progress dialog and posts
 * ActionStopRefresh on MagicBus, then logs the message and cause. Next it chooses a toast from the
 * throwable's message. Last, it stops the SwipeRefreshLayout with id recyler_task_day when the
 * activity has one.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class RecommendErrorHandler<T>(val thisActivity: BaseActivity, val owner: RecommendDetailAction) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable!!.message + "——原因：" + throwable.cause)
        // Any message containing the host-resolution text shows the network toast and returns
        // here, so the refresh reset at the end is skipped for it.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
            toast.setText("网络不顺畅，请稍后重试")
            toast.show()
            return
        }
        // The remaining messages are matched exactly; the screen-changed text from the activity
        // check shows no toast but still reaches the refresh reset.
        when (throwable.message) {
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            // Raised by RecommendCurrentActivityCheck; the user has already left, so stay silent
            "当前界面已改变" -> {
            }
            else -> {
                Log.e("网络故障", throwable.message.toString())
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
    }
}
