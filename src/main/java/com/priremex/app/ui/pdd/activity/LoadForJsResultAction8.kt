/*
 * Handles a response for a load that JavaScript asked for, branching three ways on the
 * ResponseWrapper. A guest reply sends the user to the re-login screen. A true status passes the
 * data to the page through callback. Any other status toasts the message and passes the wrapper
 * through callback1. The page is answered only while thisActivity is still current. Afterwards the
 * method closes the progress dialog, posts ActionStopRefresh and stops the swipe-refresh spinner.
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
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsResultAction8<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shouldShowProgressDialog: Boolean, private val callback: WVJBWebView.WVJBResponseCallback<Any?>, private val callback1: WVJBWebView.WVJBResponseCallback<Any?>, private val callback2: WVJBWebView.WVJBResponseCallback<Any?>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {

        // is_guest is checked before status, so a guest reply never reaches either of the page's
        // callbacks.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            // 记录用户本来应该进入的activity
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the stack; any other activity is closed behind the login
            // screen and returns here, skipping the progress-dialog dismissal and refresh reset
            // at the end of the method.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
                return
            }
        } else if (it.status) {
            // A null data is only logged, and the success path carries on with it.
            if (it.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // 调用js回调函数
                callback.onResult(it.data.let { ResponseWrapper(true, "", false, it) }.let { JSON.toJSONString(it) })
            }
        } else {
            // Precedence groups this as (SuperSearchActivity while searching) or no_toast. Either
            // case clears no_toast, so a set no_toast suppresses one toast at most.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(it.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // The received wrapper is serialized as it is, unlike the success path, which
                // builds a new wrapper around the data.
                callback1.onResult(it.let { JSON.toJSONString(it) })
            }
        }

        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
