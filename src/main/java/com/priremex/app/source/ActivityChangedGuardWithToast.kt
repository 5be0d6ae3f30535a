/*
 * Stops a response from reaching a screen the user has left: call throws while the stored activity
 * is not the current one, and otherwise does nothing.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuardWithToast<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
