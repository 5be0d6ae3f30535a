/*
 * Handles a failed request for one activity, as InitKt190 does, but clears the
 * recycler_product_detail_sns refresh spinner. It posts an error event, dismisses progress, and
 * runs the failure callback. It then toasts and logs according to the exception message.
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

class InitKt196<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // Only the screen-changed marker suppresses the failure callback. Any other error runs it.
        if (e.message != "当前界面已改变") {
            failFunction()
        }
        // Host-resolution errors toast and return early, skipping the final NLog entry.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (e.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            "当前界面已改变" -> {
                // the requesting screen is gone, nothing to show
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // When the message is null, the exception's own string is logged instead.
                Log.e("网络故障", e.message ?: e.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }

}
