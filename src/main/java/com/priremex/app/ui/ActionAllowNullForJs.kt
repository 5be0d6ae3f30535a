/*
 * Guards an RxJava response handler so it only proceeds while the activity it was built for is
 * still the current one. Otherwise it aborts by throwing.
 */
package com.priremex.app.ui

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ActionAllowNullForJs<T>(private val thisActivity: BaseActivity,
                              private val isNeedHideErrorPage: Boolean,
                              private val shouldShowProgressDialog: Boolean,
                              private val callback: WVJBResponseCallback<Any>,
                              private val callback1: WVJBResponseCallback<Any>,
                              private val callback2: WVJBResponseCallback<Any>) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        // The check compares against the shared current-activity value. Any mismatch, including a
        // null current activity, throws a Throwable instead of returning normally.
        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }
}
