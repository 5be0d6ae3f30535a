/*
 * Stops a response when the user has navigated away: it throws the fixed page-changed message
 * unless the captured activity is the current one, and it does nothing else with the wrapper.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt131<T>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val failFunction: () -> Unit = failFunction
    override fun call(baseBean: ResponseWrapper<out T>) {
        //当前页面检测
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
