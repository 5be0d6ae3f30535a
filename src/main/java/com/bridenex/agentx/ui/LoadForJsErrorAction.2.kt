package com.bridenex.agentx.ui

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Rx error handler for a JS bridge request. It clears the loading UI, shows a network toast, then
 * reports the failure to the page through callback2.
 */
class LoadForJsErrorAction<T>(private val thisActivity: BaseActivity, private val callback: WVJBWebView.WVJBResponseCallback<Any>, private val callback1: WVJBWebView.WVJBResponseCallback<Any>, private val callback2: WVJBWebView.WVJBResponseCallback<Any>) :
        Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // The progress and refresh indicators are cleared first, so they stop even when a branch
        // below returns early.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)

        // Any DNS failure toasts and returns here, before the refresh layout is reset and before
        // callback2 is answered.
        if (throwable.message!!.contains("Unable to resolve host")) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        when (throwable.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            // The screen changed while the request was running; nothing to report
            "当前界面已改变" -> {
            }
            else -> {
                Log.e("网络故障", throwable.message)
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }
        // Only a SwipeRefreshLayout under this id is stopped. A missing view or a view of another
        // type is ignored.
        val view = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)
        val refreshLayout = view as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
        // A null message becomes an empty string, so the JSON reply always carries text. It is
        // passed as both the second and fourth wrapper argument.
        val message = throwable.message ?: ""
        val responseWrapper = ResponseWrapper(false, message, false, message)
        callback2.onResult(JSON.toJSONString(responseWrapper))
    }
}
