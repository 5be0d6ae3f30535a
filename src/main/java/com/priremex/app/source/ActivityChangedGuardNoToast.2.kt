package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Throws when this activity is no longer current. The error handlers recognise the message and
 * show no toast.
 */
class ActivityChangedGuardNoToast<T>(private val activity: MagicBaseActivity,
                         private val isNeedHideErrorPage : Boolean,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
