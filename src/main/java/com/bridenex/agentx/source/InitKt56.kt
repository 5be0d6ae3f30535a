/*
 * Applies the same current-activity guard as InitKt53 for a MagicBaseActivity. It throws the
 * screen-changed message, which the error handlers skip without a toast, and otherwise does
 * nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 当前界面已改变
 */
class  InitKt56<T> constructor(private val thisActivity:MagicBaseActivity, private val function:Function1<T?, Unit>, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
        }


    }
}
