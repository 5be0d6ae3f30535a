package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuard<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Throws once this screen is no longer current. The error handlers match this message and
        // skip their toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
