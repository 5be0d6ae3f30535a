/*
 * Error handler for the same bridge calls. For any Throwable, it dismisses the progress dialog if
 * one was requested, stops refreshing, and toasts the message, or net_error when the message is
 * null. It then reports a failed wrapper to errorCallback as JSON.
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

class EarnFragmentLoadForJsActionAllowNullForJs3<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shouldShowProgressDialog: Boolean, private val successCallback: WVJBWebView.WVJBResponseCallback<Any>, private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>, private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {
    override fun call(it: Throwable) {

        // 任何异常下，都要停止刷新
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }

        MagicBus.post(ActionStopRefresh())
        // This string is the one thrown by the activity guards, so a reply that lands after the
        // user has left stays silent.
        if(it.message!="当前界面已改变"){
            val message = it.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(message, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The message is used both as the message and as the data. For example, a message
        // "timeout" gives false, "timeout", false, "timeout", and a null message puts empty
        // strings in both places.
        var res = ResponseWrapper<T>(false,if(it.message!= null){
            it.message as String
        }else{
            ""
        },false, if(it.message!= null){
            it.message as T
        }else{
            "" as T
        }
        )
        // Unlike the toast, this call also reaches the page for the activity-changed error.
        errorCallback.onResult(JSON.toJSONString(res))
    }
}
