/*
 * Checks that a response still belongs to the screen that requested it, and does nothing else when
 * it does.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

class InitKt718<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val block: (T) -> Unit,
                                 private val isShowToast: Boolean,
                                 private val fail: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        // If the user has moved on, it throws the screen-changed text that InitKt714 and InitKt717
        // compare against to skip their toast.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }

}
