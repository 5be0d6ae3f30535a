/*
 * Throws when commonX's current activity is no longer thisActivity and otherwise does nothing; the
 * thrown message is the one the error actions such as InitKt304 match to skip their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

//activity判断  界面已改变则抛出异常
class InitKt305<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
