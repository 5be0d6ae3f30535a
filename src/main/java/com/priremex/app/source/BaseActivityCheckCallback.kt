/*
 * Rejects a reply once its screen has lost the foreground: call compares commonX.currentActivity
 * with the stored BaseActivity and throws if they differ, and otherwise does nothing with the
 * wrapper.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Describe:Activity检测
 *
 * Same current-screen check as ActivityCheckCallback, for BaseActivity screens.
 */
class BaseActivityCheckCallback<T>(private val thisActivity: BaseActivity, val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val errorFunction: (e: Throwable) -> Unit) : Action1<ResponseWrapper<out T>> {

    /**
     * Convenience constructor that fixes isSearch to false and passes an empty error handler.
     */
    constructor(thisActivity: BaseActivity,
                isNeedHideErrorPage: Boolean,
                function:(data:Any?) -> Unit,
                failFunction:(data:Any?) -> Unit) : this(thisActivity, false, isNeedHideErrorPage, function, failFunction, {})

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // This message text is the same string the error callbacks in this package test for,
            // so they show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
