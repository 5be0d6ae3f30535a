/*
 * Guards a response against a stale screen: if commonX.currentActivity is no longer the activity
 * this callback was built for, it throws the screen-changed Throwable, and otherwise it does
 * nothing.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardCallback2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit, private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The error callbacks in this package match this exact message text, so they skip their
        // toast for it.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
