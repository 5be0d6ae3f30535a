/*
 * Guards the init-event request: when commonX.currentActivity differs from thisActivity it throws
 * Throwable("当前界面已改变"), the same message the check-update guard uses, which cuts off result
 * handling.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 界面已切换时中断后续处理
 */
class InitEventGuardAction<T>(private val thisActivity: BaseActivity, private val owner: InitEventSingleClickLambda) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
