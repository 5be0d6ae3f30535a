/*
 * Guards a response before the other handlers act on it by throwing when the requesting activity
 * is no longer commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt194<T>(thisActivity: BaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val failFunction = failFunction


    override fun call(t: ResponseWrapper<out T>?) {
        // This message is the one InitKt193, InitKt196 and InitKt199 test so they stay quiet; when
        // the activity matches, call does nothing.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
