/*
 * Guards a ResponseWrapper stream. If the activity this was built for is no longer the current
 * one, it throws a Throwable with a fixed message, which the error handlers in this package
 * compare against. Otherwise it returns without touching the response.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt125<T>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, isShowToast: Boolean, failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val isShowToast: Boolean = isShowToast
    private val failFunction: () -> Unit = failFunction
    override fun call(baseBean: ResponseWrapper<out T>) {
        //当前页面检测
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
