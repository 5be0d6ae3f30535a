/*
 * Error handler with the same steps as InitKt145. It sends ActionHttpError, resets the refresh and
 * progress indicators, and calls failFunction for every message except the screen-changed one. It
 * then toasts a network warning. Host-resolution errors return right after that toast, and the
 * rest are logged.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt148<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(value: Throwable) {
        MagicBus.post(ActionHttpError())
        //结束刷新
        (thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        ProgressView.dismissProgress()

        // The check runs before the toast, so failFunction fires first. A null message counts as
        // not screen-changed.
        if (value.message != "当前界面已改变")
            failFunction()

        // Example: "Unable to resolve host x" matches here, toasts and returns without reaching
        // the NLog call at the end.
        if (value.message?.contains("Unable to resolve host") == true) {//网络原因引起
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试");show()
            }
            return
        }
        // For screen-changed, no toast appears, but the final NLog still records it. A null
        // message reaches else.
        when (value.message) {
            "当前界面已改变" -> {
            }

            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试");show()
                }
            }

            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试");show()
                }
                Log.e("网络故障", value.message.toString())
            }
        }
        NLog.e("okhttp_big_error", value.message.toString() + "——原因：" + value.cause)
    }
}
