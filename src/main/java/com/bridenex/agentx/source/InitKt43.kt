/*
 * Handles a request-chain error for a BaseActivity: dismisses the progress dialog, posts
 * ActionStopRefresh and logs the error first, then toasts a network notice unless the error is the
 * screen-changed throwable. Unlike the other error handlers it calls neither callback, and it
 * stops the refresh spinner with id recycler_product_detail_sns.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt43<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (T) -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        when {
            // A host-resolution failure returns here, so the refresh spinner below is not cleared
            // for it.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            e.message == "当前界面已改变" -> Unit
            else -> {
                Log.e("网络故障", e.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }


}
