/*
 * Throws a Throwable when thisActivity is no longer commonX.currentActivity and otherwise does
 * nothing. BaseActivityErrorCallback recognises the thrown message and does not toast it.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class BaseActivityCheckProgressCallback<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (e: Throwable) ->Unit): Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }
}
