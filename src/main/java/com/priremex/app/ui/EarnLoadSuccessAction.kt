/*
 * Delivers a finished ResponseWrapper to the WebView page through the bridge callbacks. The when
 * picks one of three branches (guest, success or failure) and then runs shared cleanup. That
 * cleanup dismisses the dialog, posts ActionStopRefresh and stops the refresh spinner.
 * errorCallback is held but never called here.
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

class EarnLoadSuccessAction<T>(private val activity: BaseActivity,
                               private val isNeedHideErrorPage: Boolean,
                               private val shouldShowProgressDialog: Boolean,
                               private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                               private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                               private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>, ) : Action1<ResponseWrapper<T>> {
    /**
     * Guest responses force a relogin and then reach the dialog and refresh cleanup below. Success
     * and failure results reach the page only if this activity is still the current one.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        when {
            // is_guest is tested before status, so a guest response is handled as a relogin even
            // if its status is true.
            wrapper.is_guest -> {
                ToastUtil.toast(wrapper.message, activity)
                commonX.setLoginForwardActivity(activity)
                // HomeActivity stays open. Any other activity finishes right after starting the
                // relogin screen with action "logout".
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (activity !is HomeActivity) {
                    activity.finish()
                }
            }
            wrapper.status -> {
                // A null data is only logged. The page still gets a success reply whose data is
                // null.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // 上下文是同一个界面
                if (commonX.getCurrentActivity() == activity) {
                    // 隐藏错误界面
                    if (isNeedHideErrorPage) {
                        activity.hideErrorPage()
                    }
                    // Builds a new wrapper with status true and an empty message, so the page sees
                    // only the data.
                    successCallback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, wrapper.data)))
                }
            }
            else -> {
                // 超级搜索界面搜索中或已关闭toast时 不自动toast
                if (activity is SuperSearchActivity && state.isSearch() || activity.no_toast) {
                    activity.no_toast = false
                } else {
                    ToastUtil.toast(wrapper.message, activity)
                }
                // Unlike the success branch, the whole original wrapper is serialized, message
                // included.
                commonX.getCurrentActivity().also {
                    if (it==activity)
                        failureCallback.onResult(JSON.toJSONString(wrapper))
                }
            }
        }
        // Runs after the guest, success and failure branches.
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
