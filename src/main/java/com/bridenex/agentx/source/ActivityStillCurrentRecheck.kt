/*
 * Response check that throws when commonX.currentActivity is no longer the activity given at
 * construction, and otherwise returns without touching the wrapper.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 界面是否切换的检查，优先调用，未切换则让下一个流程执行，切换则在onError中去接收
 */
class ActivityStillCurrentRecheck<T>(private val thisActivity: MagicBaseActivity,
                                     private val function: (T) -> Unit,
                                     private val failFunction: () -> Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) {
            // Keep this text identical: the error handlers compare e.message against it to stay
            // silent.
            throw Throwable("当前界面已改变")
        }
    }
}
