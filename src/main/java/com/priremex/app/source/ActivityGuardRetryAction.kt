package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Same guard as ActivityGuardAction. It throws when thisActivity is not current, and the error
 * handlers match the message to skip the toast.
 */
class ActivityGuardRetryAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain once the requesting screen is no longer in front
        // Abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")

    }
}
