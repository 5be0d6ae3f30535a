/*
 * Checks a response for a MagicBaseActivity without a toast flag: it throws a Throwable with the
 * fixed message that InitKt97 does not toast when the activity is not current.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt98<T>(val thisActivity: MagicBaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        val thiz = thisActivity
        if (commonX.currentActivity !== thiz) {
            throw Throwable("当前界面已改变")
        }
    }
}
