/*
 * Follows the same response flow as LoadForJs5. A guest response leads to re-login, a true status
 * answers callback with the data, and a false status answers callback1 with the full response. The
 * difference is that thisActivity is used through smart casts instead of !! and explicit casts.
 * Bridge answers depend on thisActivity still being commonX.currentActivity. The progress,
 * refresh-event and spinner cleanup at the end runs only for non-guest responses.
 */
package com.bridenex.agentx.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class MenuWebviewActivityLoadForJs8<T : Any?>(private val thisActivity: BaseActivity,private val callback: WVJBWebView.WVJBResponseCallback<Any>,private val callback1: WVJBWebView.WVJBResponseCallback<Any>,private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>?) {
        // A null response fails here with a NullPointerException. The Throwable path in LoadForJs6
        // is separate from this.
        if (response!!.is_guest) {
            if (response.message == "此账号已在其他设备登录") {
                thisActivity!!.toast(response.message)
            }
            // Stored on commonX before the re-login activity is started.
            commonX.loginForwardActivity = thisActivity
            //其他登录页面
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // The return skips the cleanup below, so a guest response leaves the progress view and
            // spinner to the screens involved.
            return
        } else {
            if (response.status) {
                if (response.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
                if (commonX.currentActivity == thisActivity) {
                    // The reply is built even when data is null, because the null check above only
                    // logs.
                    with(ResponseWrapper(true, "", false, response.data))
                    {
                        callback.onResult(JSON.toJSONString(this))
                    }
                }
            } else {
                // Read as (searching SuperSearchActivity) || no_toast. A true result clears
                // no_toast and shows no toast for this failure.
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    thisActivity.toast(response.message)
                }
                if (commonX.currentActivity == thisActivity) {
                    // The whole failed response is serialised, so JavaScript gets the server's
                    // status and message fields as they arrived.
                    callback1.onResult(JSON.toJSONString(response))
                }
            }

        }

        // Cleanup runs after either branch, whether or not a bridge answer went out.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
