/*
 * When a response arrives, checks that the activity that asked for it is still the current one. If
 * not, it throws, so the stream's error handler runs instead of the result handling.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsGuardAction7<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shouldShowProgressDialog: Boolean, private val callback: WVJBWebView.WVJBResponseCallback<Any?>, private val callback1: WVJBWebView.WVJBResponseCallback<Any?>, private val callback2: WVJBWebView.WVJBResponseCallback<Any?>) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {

        // This message is the one both error actions compare against to skip their toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
