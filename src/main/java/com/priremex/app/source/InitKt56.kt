/*
 * Guards a response for a BaseActivity by checking that it is still the current activity. If it is
 * not, it throws a Throwable with the fixed screen-changed message; otherwise it does nothing.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt56<T>(private val thisActivity: BaseActivity,
                                                             private val isSearch: kotlin.Boolean,
                                                             private val isNeedHideErrorPage: kotlin.Boolean,
                                                             private val function: T.() -> Unit,
                                                             private val failFunction: T.() -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // The message must match the text the error handlers compare e.message with, so that this
        // case skips their toast.
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")

    }

}
