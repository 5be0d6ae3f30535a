/*
 * Reports a failed load that the web page asked for. As the RxJava error Action1, it closes the
 * progress dialog if one was shown and posts ActionStopRefresh on MagicBus. It then toasts the
 * error, stops the activity's swipe-refresh spinner and answers the page through callback2 with a
 * JSON ResponseWrapper.
 */
package com.priremex.app.ui.pdd.activity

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

class LoadForJsErrorAction6<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shouldShowProgressDialog: Boolean, private val callback: WVJBWebView.WVJBResponseCallback<Any?>, private val callback1: WVJBWebView.WVJBResponseCallback<Any?>, private val callback2: WVJBWebView.WVJBResponseCallback<Any?>) : Action1<Throwable> {
    override fun call(it: Throwable) {
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())


        // LoadForJsGuardAction7 throws exactly this message when the screen has changed, so that
        // case skips the toast but still sends the JSON reply below.
        if (it.message != "当前界面已改变") {
            val msg = it.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }

        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

        // A null message is sent as an empty string, while the toast above falls back to the
        // net_error resource instead.
        callback2.onResult(ResponseWrapper(false, it.message ?: "", false, it.message ?: "").let { JSON.toJSONString(it) })
    }
}
