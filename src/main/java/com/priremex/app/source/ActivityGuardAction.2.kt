package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
