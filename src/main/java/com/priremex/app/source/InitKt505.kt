/*
 * Checks that thisActivity is still current before the response is used. It does nothing while
 * thisActivity is commonX.currentActivity and otherwise throws the Throwable that the error
 * handlers recognise and do not toast.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt505<T : Any> (private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val isShowToast: Boolean,
                          private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
