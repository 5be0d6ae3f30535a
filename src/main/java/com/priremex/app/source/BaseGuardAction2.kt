/*
 * Stops the response stream by throwing if the requesting activity is no longer
 * commonX.currentActivity, and the error actions compare against this message and show no toast
 * for it.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class BaseGuardAction2<T : Any>(private val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // 在方法运行前，检查当前是不是同个网络请求，如果不是，抛出错误，中断网络请求
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }
}
