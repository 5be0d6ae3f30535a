/*
 * An RxJava Action1 that, on each response, checks that the activity passed in is still
 * commonX.currentActivity, so later steps run only while the same screen is shown.
 */
package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsActivityCheckAction<T>(private val thisActivity: BaseActivity,
                                      private val callback: WVJBWebView.WVJBResponseCallback<Any>,
                                      private val callback1: WVJBWebView.WVJBResponseCallback<Any>,
                                      private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    /**
     * If the screen has changed, it throws a Throwable whose message matches the silent case in
     * LoadForJsErrorAction. Otherwise it returns Unit and the response is not touched.
     */
    override fun call(response: ResponseWrapper<out T>) = if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") else Unit
}
