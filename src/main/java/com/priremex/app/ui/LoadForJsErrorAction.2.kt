package com.priremex.app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import wendu.webviewjavascriptbridge.WVJBWebView

/***
 * jsBridge调用失败
 */
class LoadForJsErrorAction<in T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val shouldShowProgressDialog: Boolean, val callback: WVJBWebView.WVJBResponseCallback<Any>, val failCallback: WVJBWebView.WVJBResponseCallback<Any>, val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {
    /**
     * Error handler for a bridge request. errorCallback is always answered with status false and
     * the exception message, or an empty string, as both message and data.
     */
    override fun call(e: Throwable) {
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())

        // SearchCurrentActivityCheck throws this exact message when the screen has changed. No
        // toast is shown then, but errorCallback is still called.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity as Context)
        }
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_root) as? SwipeRefreshLayout)?.isRefreshing = false
        val w = ResponseWrapper(false, e.message ?: "", false, e.message ?: "")
        errorCallback.onResult(JSON.toJSONString(w))
    }
}
