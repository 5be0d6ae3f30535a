/*
 * Checks each response against commonX.currentActivity and throws Throwable("当前界面已改变") when
 * thisActivity is no longer current; otherwise it does nothing.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt176<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {


    /**
     * That message is the one InitKt172 and InitKt175 handle without a toast.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        //判断界面是否变化
        if (commonX.currentActivity != thisActivity) throw  Throwable("当前界面已改变")
    }
}
