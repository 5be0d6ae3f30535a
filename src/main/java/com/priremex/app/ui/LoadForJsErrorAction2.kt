/*
 * Handles a bridge request that failed with a Throwable. It undoes the loading UI, may show a
 * toast, and always answers errorCallback, even when this activity is no longer the current one.
 */
package com.priremex.app.ui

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

class LoadForJsErrorAction2<T : Any>(
        private val activity: BaseActivity,//前端上下文
        private val isNeedHideErrorPage: Boolean,//是否需要关闭全局错误页面
        private val shouldShowProgressDialog: Boolean,
        private val resultCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {
    override fun call(t: Throwable) {
        if(shouldShowProgressDialog) activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The stale-screen message thrown by LoadForJsStaleAction2 is not toasted. A null message
        // shows net_error instead, but errorCallback below still gets an empty string.
        if (t.message != "当前界面已改变") ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
        (activity.findViewById<View>(R.id.container) as? SwipeRefreshLayout)?.isRefreshing = false
        // The status is false, and the message (or "" when null) fills both string slots.
        errorCallback.onResult(JSON.toJSONString(ResponseWrapper(false, t.message
                ?: "", false, t.message ?: "")))
    }


}
