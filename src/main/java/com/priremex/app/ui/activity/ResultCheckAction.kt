/*
 * Placed in doOnNext, so throwing stops the item before onNext and sends the subscriber to its
 * error handler instead.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 判断当前页面是否改变了，如果改变则不刷新界面
 */
class ResultCheckAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Compares by reference with the activity commonX reports as current.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
