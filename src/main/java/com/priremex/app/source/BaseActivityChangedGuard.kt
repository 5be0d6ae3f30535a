/*
 * Guards a response stream for a BaseActivity screen: call passes silently while that screen is
 * current and throws otherwise.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class BaseActivityChangedGuard<T>(
    val thisActivity: BaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: (T) -> Unit
) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error handlers compare against this exact text.
            throw Throwable("当前界面已改变")
        }
    }

}
