/*
 * Same check as CurrentActivityGuard but bound to a BaseActivity: it throws when the current
 * activity is no longer the captured one.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class CurrentActivityGuardSimple<T> (
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
    )
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        //界面已切换时抛出异常，中断后续处理
        if(commonX.getCurrentActivity() != thisActivity){
            // ErrorFailHandler and the other error handlers skip the toast for this exact message.
            throw Throwable("当前界面已改变")
        }
    }
}
