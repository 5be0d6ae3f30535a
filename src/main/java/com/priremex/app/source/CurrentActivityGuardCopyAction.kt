/*
 * Checks that the screen that issued the request is still the current one in commonX, and throws
 * when it is not, so the response stops here.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuardCopyAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // Must stay identical to the string the error actions compare against, or a routine
            // screen change gets toasted as an error.
            throw Throwable("当前界面已改变")
        }
    }
}
