/*
 * Rejects a response once its activity is gone: if commonX.currentActivity differs from the
 * constructor's activity, it throws the message the error handlers skip toasting.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt490<T> constructor(private val thisActivity: BaseActivity,
                               private val isNeedHideErrorPage:Boolean,
                               private val function:Function1<T,Unit>,
                               private val failFunction:Function1<ResponseWrapper<T>,Unit>) : Action1<ResponseWrapper<T>> {


        override fun call(it: ResponseWrapper<T>) {
            if(commonX.currentActivity != thisActivity)throw Throwable("当前界面已改变")
        }

}
