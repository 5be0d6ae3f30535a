/*
 * Guards a ResponseWrapper stream. It throws the screen-changed Throwable once
 * commonX.currentActivity differs from the bound BaseActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt218<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<ResponseWrapper<T>> {
    override fun call(watch: ResponseWrapper<T>) {
        // abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            // InitKt217 and InitKt220 match this exact text to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
