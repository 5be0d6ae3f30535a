/*
 * Handles a server reply for a JavaScript bridge call and hands the result back to the web page as
 * JSON. A guest reply opens the re-login screen. A reply with status true goes to successCallback,
 * and one with status false may toast and then goes to failureCallback. Both callbacks fire only
 * while thisActivity is still commonX.currentActivity. Non-guest replies always end by dismissing
 * the progress dialog if one was requested and stopping the refresh indicators.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

class EarnFragmentLoadForJsActionAllowNullForJs2<T>(private val thisActivity: BaseActivity,private val isNeedHideErrorPage: Boolean,private val shouldShowProgressDialog: Boolean,private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Guests go to the re-login screen. HomeActivity stays open and gets the failure callback
        // and the dialog and refresh cleanup; any other activity is finished.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            //跳转到登录页
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            } else {
                failureCallback.onResult(JSON.toJSONString(it))
                if (shouldShowProgressDialog) {
                    thisActivity.dismissProgressDialog()
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }
        } else {
            if (it.status) {
                //在更新成功状态下
                it.data ?: run {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        //按需隐藏错误提示页面
                        thisActivity.hideErrorPage()
                    }
                    // Sends a freshly built wrapper made from true, an empty string, false and the
                    // data, instead of the raw reply.
                    successCallback.onResult(JSON.toJSONString(ResponseWrapper<T>(true, "",
                        false, it.data)))
                }
            } else {
                // Whenever the toast is skipped, no_toast is cleared, so setting the flag silences
                // just one failure toast. SuperSearchActivity also skips it while state.isSearch
                // is true.
                if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(it.message, thisActivity)
                }

                if (commonX.currentActivity == thisActivity) {
                    failureCallback.onResult(JSON.toJSONString(it))
                }
            }

            if (shouldShowProgressDialog) {
                thisActivity.dismissProgressDialog()
            }

            // ActionStopRefresh reaches bus listeners elsewhere, while this activity's own
            // refreshLayout, if it has one, is stopped directly.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
