/*
 * Stops a response from going further once the user has left the screen that started the request.
 * call compares commonX.currentActivity with the stored activity and throws instead of returning.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheckAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions compare against this exact message and skip their toast for it, so
            // both texts must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
