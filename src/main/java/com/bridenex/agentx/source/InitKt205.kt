/*
 * Error handler for one activity's request. It posts an HTTP-error event, stops the swipe spinner
 * and the progress dialog, and calls the failure callback unless the error carries the "current
 * screen has changed" message thrown by this package's check classes. Every other error ends in a
 * retry-later toast, and errors outside the host-resolution case are also logged.
 */
package com.bridenex.agentx.source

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

class InitKt205<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
        ProgressView.dismissProgress()
        // The failure callback is skipped only for the screen-changed signal; a null message still
        // triggers it.
        if (e.message != "当前界面已改变") failFunction()
        when {
            // Substring matching here means that any host-resolution failure is handled before the
            // exact cases below.
            e.message?.contains("Unable to resolve host") == true -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试");show() }
            else -> {
                when (e.message) {
                    "当前界面已改变" -> {
                    }
                    "Unable to resolve host \"api.app.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试");show() }
                    else -> {
                        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试");show() }
                        // A null message is logged as the text "null".
                        Log.e("网络故障", e.message.toString())
                    }
                }
                NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
            }
        }
    }

}
