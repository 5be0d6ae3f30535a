/*
 * Guards a response stream. It throws a Throwable with the marker message when the bound activity
 * is no longer commonX.currentActivity, and does nothing otherwise.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActionAllowNullSuccessLambda4<T>(private val thisActivity: BaseActivity,
                                       private val isNeedHideErrorPage: Boolean, private val function: (T?) -> Unit, private val isShow: Boolean, private val failFunction: (ResponseWrapper<out T>) -> Unit) :
        Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        // The marker message thrown here is the one the error actions compare against to skip
        // their toast.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
