/*
 * Throws a Throwable with the text "当前界面已改变" when commonX's current activity is no longer the
 * requesting one, which stops later handling of the response.
 */
package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * @desc          : 方法执行前置判定
 * 当前界面已改变时抛出异常, 中断后续的请求处理
 */
class ActionGuardAction<T> constructor(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T) -> Unit, private val failFunction: () -> Unit = {}) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A matching activity lets the wrapper pass with no other effect.
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }

}
