/*
 * Throws a Throwable with the screen-changed message when commonX's current activity is not
 * thisActivity, and otherwise does nothing; the error actions in this package match that message
 * to skip their toast.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import rx.functions.Action1

//activity判断  界面已改变则抛出异常
class InitKt308<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val isShowToast: Boolean,
                   val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
