/*
 * Acts as a guard for BaseActivity callers. Nothing happens while thisActivity is current;
 * otherwise it throws a Throwable carrying the screen-changed text, which the error handlers skip
 * when toasting.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt481<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
