/*
 * Guard step for BaseActivity request chains: it passes silently while commonX.currentActivity
 * equals thisActivity, and otherwise throws the screen-changed Throwable whose message the error
 * handlers here match to skip their toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class InitKt80<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        //用户已离开该界面时中断请求链
        if (commonX.currentActivity == thisActivity) {
        } else {
            throw Throwable("当前界面已改变")
        }
    }
}
