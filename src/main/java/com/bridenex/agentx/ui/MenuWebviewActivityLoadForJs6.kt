/*
 * Error handler for the same bridge requests. It dismisses the progress view, posts
 * ActionStopRefresh, stops the SwipeRefreshLayout and usually shows a network toast. JavaScript is
 * then answered through callback2 with a failed ResponseWrapper whose second and fourth arguments
 * both carry the throwable's message. callback and callback1 are not called here.
 */
package com.bridenex.agentx.ui

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class MenuWebviewActivityLoadForJs6<T>(private val thisActivity: BaseActivity, private val callback: WVJBWebView.WVJBResponseCallback<Any>, private val callback1: WVJBWebView.WVJBResponseCallback<Any>, private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        // This runs before t is forced non-null, so a null throwable still gets this cleanup
        // before the log call throws.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // msg stays empty when t.message is null, giving a reply built from false, "", false, "".
        var msg = ""
        NLog.e("okhttp_big_error", t!!.message + "——原因：" + t.cause)
        // Any unresolved-host error gets the network toast, the refresh reset and the failure
        // answer to callback2, then returns.
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity!!.toast("网络不顺畅，请稍后重试")
            (thisActivity!!.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
            callback2.onResult(JSON.toJSONString(ResponseWrapper(false, t.message ?: "", false, t.message ?: "")))
            return
        }
        // The screen-changed message gets no toast. Any other message, null included, is logged
        // under 网络故障 and toasted.
        when (t.message) {
            "当前界面已改变" -> {
                // 界面已切换时不提示
            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity!!.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                Log.e("网络故障", t.message ?: "")
                thisActivity!!.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity!!.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        if (t.message != null) {
            msg = t.message!!
        }
        // Sent after the spinner stops. For example, a throwable with message "timeout" sends
        // false, "timeout", false, "timeout" to callback2.
        with(ResponseWrapper(false, msg, false, msg))
        {
            callback2.onResult(JSON.toJSONString(this))
        }
    }
}
