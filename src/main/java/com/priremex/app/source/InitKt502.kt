/*
 * Checks that thisActivity is still current before the response is used. It passes silently while
 * thisActivity is commonX.currentActivity and otherwise throws the Throwable whose message
 * InitKt501 and InitKt504 treat as no-toast.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt502<T : Any> (private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    @SuppressLint("CheckResult")
    override fun call(it: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
