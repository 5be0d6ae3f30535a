/*
 * Error callback for the commodity screen's request stream. It posts ActionHttpError, clears the
 * refresh and progress indicators, and then picks a toast from the exception message. Throws from
 * the guard steps arrive here alongside network failures.
 */
package com.bridenex.agentx.ui.activity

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
 * Error callback for the same request as the success handler.
 */
class CommoditySelfBuyError(
        private val thisActivity: MagicBaseActivity,
        private val commodityActivity: CommodityActivity,
) : Action1<Throwable>{
    override fun call(e: Throwable) {

        // Cleanup comes first so the spinner and refresh stop even on the early return below.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // Every host-resolution failure shows the network toast and returns before the final log
        // line.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message shows no toast but is still logged below.
        when (e.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.shop-backend.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                // Any other failure gets the generic network toast and an Android log line. A null
                // message also lands here, because when(null) matches neither string, and it logs
                // as the text null.
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", e.message.toString())
            }
        }
        // Runs for every outcome that passed the host check. A null message or cause is
        // concatenated as the text null.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
