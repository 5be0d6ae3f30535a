/*
 * Error handler for the self-buy request. It posts an HTTP-error event and stops the refresh
 * spinner and the progress dialog. It then picks a toast from the exception message and logs the
 * message with its cause.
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

class Commodity2SelfBuyErrorAction<T>(
    private val thisActivity: MagicBaseActivity
    , private val commodityActivity: Commodity2Activity
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message skips this check. Any host-resolve failure gets the toast here.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            // This early return also skips the NLog call at the end.
            return
        }
        // Only the first listed message shows no toast. Every other message, null included, gets
        // the network toast.
        when (e.message) {
            "当前界面已改变" -> {

            }
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", "${e.message}")
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }

}
