package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Same guard as ActivityGuardAction without a toast flag: the wrapper is never consumed, only
 * checked against the current activity.
 * Throwing from call turns the response into a stream error, which the Throwable actions receive;
 * they skip the toast for this message.
 */
class ActivityGuardNoToastAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")

    }
}
