/*
 * Performs the same check as EarnFragmentLoadForJsActionAllowNullForJs1. Each ResponseWrapper is
 * accepted only while commonX.currentActivity is still thisActivity. Otherwise it throws a
 * Throwable with the activity-changed message, which the error handler in
 * EarnFragmentLoadForJsActionAllowNullForJs3 recognises and does not toast.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class EarnFragmentLoadForJsActionAllowNullForJs4<T>(private val thisActivity: BaseActivity,
                                                       private val isNeedHideErrorPage: Boolean,
                                                       private val shouldShowProgressDialog: Boolean,
                                                       private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                                       private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                                       private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if(commonX.currentActivity!= this.thisActivity){
            // Keep this text identical to the string that
            // EarnFragmentLoadForJsActionAllowNullForJs3 compares with.
            throw Throwable("当前界面已改变");
        }
    }

}
