/*
 * Acts as a guard on a reply. It throws a Throwable when thisActivity is no longer
 * commonX.currentActivity and otherwise returns without effect. The thrown message is the one the
 * error handlers match with an empty, toast-free branch.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 当前界面已改变
 */
class InitKt53<T> constructor(private val thisActivity: BaseActivity, private val function:Function1<T?, Unit>, private val failFunction:Function1<ResponseWrapper<T>, Unit>, private val errorFunction:Function1<Throwable, Unit>) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
        }


    }
}
