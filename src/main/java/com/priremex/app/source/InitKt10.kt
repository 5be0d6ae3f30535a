package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Apart from checking the page-changed rule, this handler does nothing with the wrapper or the
 * callbacks.
 */
class InitKt10<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // stop handling the response once the requesting page is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // The error handlers compare against this exact text to avoid toasting it, so change
            // them together.
            throw Throwable("当前界面已改变")
        }

    }
}
