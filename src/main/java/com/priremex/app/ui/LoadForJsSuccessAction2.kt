/*
 * Maps a parsed ResponseWrapper to the web page's callbacks. A guest flag forces logout and
 * re-login. Status true goes to resultCallback and status false to failureCallback, and only while
 * this activity is current. Dialog and spinner cleanup then follows.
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

class LoadForJsSuccessAction2<T : Any>(
        private val activity: BaseActivity,//前端上下文
        private val isNeedHideErrorPage: Boolean,//是否需要关闭全局错误页面
        private val shouldShowProgressDialog: Boolean,
        private val resultCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<T>> {


    override fun call(t: ResponseWrapper<T>) {
        // This branch returns before the cleanup at the end, so the dialog and spinner are left as
        // they are.
        if (t.is_guest) {
            ToastUtil.toast(t.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is not finished; other screens are.
            if (activity !is HomeActivity) activity.finish()
            return
        }
        if (t.status) {
            // Missing data is only logged and is still forwarded as null.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()//关闭全局错误页面
                // Only the status and the data reach the page; the message is replaced with an
                // empty string.
                resultCallback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, t.data)))
            }
        } else { //command fail
            // Setting no_toast hides one failure toast, after which the else branch resets it. The
            // toast is also hidden during a SuperSearchActivity search.
            if (!(activity is SuperSearchActivity && state.isSearch) && !activity.no_toast)
                ToastUtil.toast(t.message, activity)
            else activity.no_toast = false
            if (commonX.currentActivity == activity) {
                // The original response is serialized unchanged, message included.
                failureCallback.onResult(JSON.toJSONString(t))
            }
        }

        // Reached after either status branch, whether or not a callback fired.
        if(shouldShowProgressDialog) activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.container) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
