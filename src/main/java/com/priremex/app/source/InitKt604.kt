/*
 * Same guard as InitKt601, without the isShowToast parameter. Each response is checked against the
 * current activity. A mismatch throws a Throwable with the screen-changed message, which the error
 * handlers recognise and do not toast; otherwise nothing happens.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt604<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity: MagicBaseActivity
    private val isNeedHideErrorPage: Boolean
    private val function: (T) -> Unit
    private val failFunction: () -> Unit
    override fun call(dataResponseWrapper: ResponseWrapper<T>) {
        //Activity 发生改变，不处理了
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

    init {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.function = function
        this.failFunction = failFunction
    }
}
