/*
 * Guards a bridge response. It throws when the global current activity is no longer the one that
 * issued the request, so nothing is delivered to a page that has been left.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsStaleAction<T : Any>(
        private val activity: BaseActivity,//前端上下文
        private val isNeedHideErrorPage: Boolean,//是否需要关闭全局错误页面
        private val shouldShowProgressDialog: Boolean,
        private val resultCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The error actions compare against this exact message to skip their toast.
        if (commonX.currentActivity != activity)
            throw Throwable("当前界面已改变")

    }
}
