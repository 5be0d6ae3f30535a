package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Same current-screen check as ActivityCheckCallback, for BaseActivity screens.
 */
class BaseActivityCheckCallback<T>(private val thisActivity: BaseActivity, val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val errorFunction: (e: Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            if (commonX.currentActivity != thisActivity) {
                // The text must match what BaseActivityErrorCallback compares against, or a toast
                // appears.
                throw Throwable("当前界面已改变")
            }
        }
    }
}
