/*
 * Checks, as an RxJava Action1 on a ResponseWrapper, that thisActivity is still the app's current
 * activity, and throws a Throwable with a fixed message when it is not.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitGuardAction535<T>  (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction:  () -> Unit
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(response : ResponseWrapper<out T>) {

        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
