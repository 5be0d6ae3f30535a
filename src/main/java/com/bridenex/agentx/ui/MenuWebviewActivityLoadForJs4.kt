/*
 * An RxJava action that only checks whether commonX.currentActivity is still thisActivity and
 * otherwise throws a Throwable with the screen-changed message. LoadForJs6 matches that exact
 * message and skips its toast, but still answers callback2.
 */
package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

class MenuWebviewActivityLoadForJs4<T : Any>(private val thisActivity: BaseActivity,private val callback: WVJBWebView.WVJBResponseCallback<Any>,private val callback1: WVJBWebView.WVJBResponseCallback<Any>,private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
