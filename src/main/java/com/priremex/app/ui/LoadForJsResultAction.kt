/*
 * Turns a network ResponseWrapper into the answer that a JavaScript bridge call receives. A guest
 * response sends the user to the re-login screen and returns nothing to the page. A successful
 * response is re-wrapped and sent as JSON to callback, and a failed one is sent whole to
 * failCallback. Either reply is sent only while thisActivity is the current activity. After both
 * outcomes the progress dialog (when requested), the refresh state and the swipe spinner are
 * reset.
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
import com.priremex.app.source.state
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

/***
 * jsBridge调用回调
 */
class LoadForJsResultAction<T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val shouldShowProgressDialog: Boolean, val callback: WVJBWebView.WVJBResponseCallback<Any>, val failCallback: WVJBWebView.WVJBResponseCallback<Any>, val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // The guest path returns early, so the dialog and refresh resets at the end of call are
        // skipped.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished once the re-login screen has
            // been started.
            if (!(thisActivity is HomeActivity))
                thisActivity.finish()
            return
        }

        if (wrapper.status) {
            //成功返回了数据

            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            //只有当前Activity位于前台,才回调成功
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Rebuilds the wrapper from the data alone, with fixed flags and an empty message,
                // before fastjson serializes it for the page.
                val w = ResponseWrapper(true, "", false, wrapper.data)
                callback.onResult(JSON.toJSONString(w))
            }

        } else {

            // no_toast suppresses one failure toast and is cleared here, so the next failure
            // toasts again. A SuperSearchActivity during a search also stays silent and clears the
            // flag.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
                failCallback.onResult(JSON.toJSONString(wrapper))
            }
        }

        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        // Listeners on MagicBus get ActionStopRefresh, then the swipe_root view stops spinning if
        // it is a SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_root) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
