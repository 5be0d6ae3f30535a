/*
 * Guards a response by checking that the activity given at construction is still the current one.
 * If it is not, it throws a Throwable carrying a fixed message; otherwise it does nothing.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt559<T>(private val thisActivity: MagicBaseActivity,
                                                              private val isNeedHideErrorPage: kotlin.Boolean,
                                                              private val function: T.() -> Unit,
                                                              private val isShowToast: kotlin.Boolean,
                                                              private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // The message must stay identical to the text the Throwable handlers compare e.message
        // with. If it differs, they log and toast it like a real network error.
        if (commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")

    }

}
