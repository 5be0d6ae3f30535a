/*
 * Handles a failed load for a page that talks through a WebView bridge. It closes the progress
 * dialog when asked, posts ActionStopRefresh on MagicBus, toasts the error and stops any
 * SwipeRefreshLayout with id refresh. It then sends a failed ResponseWrapper as JSON to
 * errorCallback.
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

class EarnLoadErrorAction<T>(private val activity: BaseActivity,
                             private val isNeedHideErrorPage: Boolean,
                             private val shouldShowProgressDialog: Boolean,
                             private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                             private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                             private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>, ) : Action1<Throwable> {
    override fun call(e: Throwable) {
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // Only the message thrown by EarnLoadGuardAction is silenced. A null message still toasts
        // the net_error string.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: activity.getString(R.string.net_error), activity)
        }
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // errorCallback fires on every error, even when the activity is no longer current. The
        // success actions check that before replying. A null message becomes an empty string in
        // both text slots.
        errorCallback.onResult(JSON.toJSONString(ResponseWrapper(false, e.message ?: "", false, e.message ?: "")))
    }

}
