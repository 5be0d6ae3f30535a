package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt1<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit?): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // stop handling the response once the requesting page is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // InitKt100, InitKt104 and InitKt107 skip their toast for exactly this message, so
            // keep the two texts identical.
            throw Throwable("当前界面已改变")
        }

    }
}
