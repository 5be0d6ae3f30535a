/*
 * Checks a ResponseWrapper before it is used and throws if the activity that started the request
 * is no longer the current one.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class EarnLoadGuardAction<T>(private val activity: BaseActivity,
                             private val isNeedHideErrorPage: Boolean,
                             private val shouldShowProgressDialog: Boolean,
                             private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                             private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                             private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>, ) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Identity comparison against commonX's current activity. The thrown text is the exact
        // string both error actions match to skip their toast, so the three must stay in step.
        if (commonX.getCurrentActivity() != activity) {
            throw Throwable("当前界面已改变")
        }
    }

}
