/*
 * Throws a Throwable with the text "当前界面已改变" when commonX's current activity differs from the
 * requesting one, which stops later handling of the response. This variant also takes an isSearch
 * flag.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * 带搜索标记的允许data为null的请求的前置判定:
 * 当前界面已改变时抛出异常, 中断后续的请求处理
 */
class AllowNullSearchGuardAction<T> constructor(private val activity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (am: T) -> Unit, private val failFunction: (am: ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
            // Equal activities let the wrapper pass with no other effect.
            if (commonX.currentActivity != activity) {
                throw Throwable("当前界面已改变")
            }
    }

}
