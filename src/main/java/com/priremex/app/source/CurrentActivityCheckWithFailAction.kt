/*
 * Throws from call when commonX.currentActivity is no longer the BaseActivity given at
 * construction, so a stale response is not processed further.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheckWithFailAction<T> (private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: (Any?) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The message must match the text the error actions test for, or they will toast it as
            // a real error.
            throw Throwable("当前界面已改变")
        }
    }
}
