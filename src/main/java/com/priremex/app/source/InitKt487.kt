/*
 * Stops a response whose activity has been replaced: it compares commonX.currentActivity with the
 * activity given at construction and throws a Throwable whose message the error handlers in this
 * package recognise and do not toast.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt487<T> constructor(private val thisActivity: BaseActivity,
                               private val isSearch:Boolean,
                               private val isNeedHideErrorPage:Boolean,
                               private val function:Function1<T,Unit>,
                               private val failFunction:Function1<ResponseWrapper<T>,Unit>,
                               private val errorFunction:Function1<Throwable,Unit>) : Action1<ResponseWrapper<T>> {


    override fun call(it: ResponseWrapper<T>) {
        if(commonX.currentActivity != thisActivity)throw Throwable("当前界面已改变")
    }

}
