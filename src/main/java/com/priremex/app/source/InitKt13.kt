/*
 * Works like the other page guards but is typed to BaseActivity. If the current activity is not
 * the captured one, it throws the fixed page-changed message; otherwise the response passes
 * through untouched.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt13<T>(thisActivity: BaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, failFunction: (T?) -> Unit) : Action1<ResponseWrapper<out T>> {
    private val thisActivity: BaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val failFunction: (T?) -> Unit = failFunction
    override fun call(baseBean: ResponseWrapper<out T>) {
        //当前页面检测
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }


}
