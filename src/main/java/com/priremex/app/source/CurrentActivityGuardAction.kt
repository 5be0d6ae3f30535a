/*
 * Guards a response against a screen change: if the current activity in commonX differs from
 * thisActivity, call throws rather than letting the wrapper through.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuardAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions recognise this message by exact string comparison and skip showing
            // it.
            throw Throwable("当前界面已改变")
        }
    }
}
