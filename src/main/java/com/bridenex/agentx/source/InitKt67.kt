/*
 * Handles request errors for BaseActivity screens with the same message rules as InitKt64. It
 * first dismisses ProgressView, posts ActionStopRefresh and logs the error, and then picks the
 * toast by the message.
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
import com.priremex.app.source.ResponseWrapper

class InitKt67<T>(private val thisActivity: BaseActivity, private val function: (T?)-> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")

        // This return also skips resetting the recycler_product_detail_sns spinner at the end,
        // which only the other cases reach.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The message thrown by InitKt65 and InitKt68 falls into the empty branch, so no toast is
        // shown, but the spinner below is still reset.
        when (it.message) {
            "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变" -> {}
            else -> {
                Log.e("网络故障", "${it.message}")
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
