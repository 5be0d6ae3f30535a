/*
 * Same current-activity check as the other guard, but for a BaseActivity; a matching activity lets
 * the response pass untouched.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class BaseActivityGuard2<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (Any?) -> Unit, private val failFunction: (Any?) -> Unit) :
    Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity)
            // This text must stay identical to the message the error handlers compare against.
            throw Throwable("当前界面已改变")
    }

}
