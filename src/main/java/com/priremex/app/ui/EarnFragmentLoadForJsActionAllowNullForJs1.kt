/*
 * Guards a stream of response wrappers: each time a ResponseWrapper arrives, it checks that the
 * globally tracked commonX.currentActivity is still the activity the request was made for, and
 * throws a Throwable if it is not.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class EarnFragmentLoadForJsActionAllowNullForJs1<T>(private val thisActivity: BaseActivity,
                                                       private val isNeedHideErrorPage: Boolean,
                                                       private val shouldShowProgressDialog: Boolean,
                                                       private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                                       private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                                       private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if(commonX.currentActivity!= this.thisActivity){
            // The message must stay exactly equal to the string that
            // EarnFragmentLoadForJsActionAllowNullForJs3 compares against, or that handler will
            // show a toast for it.
            throw Throwable("当前界面已改变");
        }
    }
}
