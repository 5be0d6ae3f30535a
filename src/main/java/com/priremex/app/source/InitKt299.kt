/*
 * Response action for a BaseActivity request that throws a Throwable with the screen-changed
 * message when commonX.currentActivity is not the requesting screen. When it is, call returns
 * without using the response or any callback.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt299<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: (data: ResponseWrapper<T>) -> Unit,
    private val errorFunction: (exception: Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {
        // 发起请求的界面已不在前台时, 抛出异常中断后续回调
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }


}
