/*
 * Handles a failed request made for the web page. It dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus and logs the error. It shows a network toast unless the message
 * marks a changed screen, and stops the pull-to-refresh view when there is one. Finally it reports
 * the failure to the page through callback2 as a JSON ResponseWrapper with status false.
 */
package com.bridenex.agentx.ui

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsErrorAction<T>(private val thisActivity: BaseActivity,
                              private val callback: WVJBWebView.WVJBResponseCallback<Any>,
                              private val callback1: WVJBWebView.WVJBResponseCallback<Any>,
                              private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
        // Any host resolution failure shows the toast, resets the refresh view, reports to
        // callback2 and returns here.
        if (e.message?.contains("Unable to resolve host") == true) {
            // The toast is created with null text, and setText fills it before show.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            // findViewById can return null or a view of another type. In both cases the is-check
            // is false and nothing happens, so activities without this layout are fine.
            thisActivity.findViewById<View>(R.id.recycler_product_detail_sns).run { if (this is SwipeRefreshLayout) this.setRefreshing(false) }
            // A null message becomes an empty string in both text fields. For example, a message
            // "timeout" is serialized by fastjson from ResponseWrapper(false, "timeout", false,
            // "timeout").
            callback2.onResult(JSON.toJSONString(ResponseWrapper(false, e.message
                    ?: "", false, e.message ?: "")))
            return
        }
        // Only exact messages select a branch. "当前界面已改变" is the text thrown by
        // LoadForJsActivityCheckAction, and it skips only the toast. The refresh reset and the
        // callback2 report below still run.
        when (e.message) {
            "Unable to resolve host \"api.host.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            /** 界面已切换时不提示 */
            // The screen changed while the request was running; nothing to report
            "当前界面已改变" -> {
            }
            else -> {
                // A null message is logged as an empty string.
                Log.e("网络故障", e.message ?: "")
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }

        // This runs after every branch of the when, including the silent changed-screen case.
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns).run { if (this is SwipeRefreshLayout) this.setRefreshing(false) }
        /** 返回错误信息 */
        callback2.onResult(JSON.toJSONString(ResponseWrapper(false, e.message
                ?: "", false, e.message ?: "")))
    }

}
