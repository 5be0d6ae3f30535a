/*
 * Does nothing with a response while its activity is still current, and throws the screen-changed
 * Throwable as soon as commonX.currentActivity differs from thisActivity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardCallbackWithHide<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Changing this text would make the error callbacks toast it like any other failure.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
