/*
 * Error callback for the Taobao reload started from a new intent. It posts ActionHttpError, stops
 * the refresh_layout spinner and the progress dialog, then shows the network toast for every error
 * except the screen-changed one. Host-lookup errors return after their toast, and every other
 * error, the screen-changed one included, is also logged to NLog.
 */
package com.bridenex.agentx.ui.activity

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

/**
 * 1.错误弹窗
 * 2.打印错误信息
 */

class  CommodityNewIntentTaobaoError(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity) : Action1<Throwable> {
    /**
     * Error handler for this request. Indicator cleanup runs before any message check, so even the
     * screen-changed error stops the spinner.
     */
    override fun call(e: Throwable) {
        // Sent before any message is examined, so ActionHttpError subscribers see every failure.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

        e.message != "当前界面已改变"
        // Host-lookup failures toast and return here, and they never reach the okhttp_big_error
        // log below.
        if (e.message?.contains("Unable to resolve host") == true) {
            // The toast starts with null text, and setText fills it before show.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        // The screen-changed message from the guard stays silent. Anything else toasts and is
        // written to the system log.
        when (e.message) {
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }

            "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                // toString writes the text null when the message is null.
                Log.e("网络故障", e.message.toString())
            }
        }
        // Also reached by the screen-changed error, so a stale reply still leaves this log line.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
