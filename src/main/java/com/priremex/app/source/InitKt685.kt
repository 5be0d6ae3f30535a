/*
 * Checks each response against commonX's current activity. When thisActivity is no longer that
 * activity, it throws a Throwable with the screen-changed message, and the error handlers here
 * compare that exact text to stay silent.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt685<T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val isShowToast: Boolean,
                      private val failFunction: () -> Unit
                     ):Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // abort the response when the user has left this screen
        if(commonX.getCurrentActivity() != thisActivity) throw Throwable("当前界面已改变")
    }
}
