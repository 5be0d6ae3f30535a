/*
 * Aborts with a Throwable carrying the screen-changed message when thisActivity is no longer
 * commonX.currentActivity; error handlers such as InitKt79 skip failFunction for it.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt80<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)throw Throwable("当前界面已改变")
    }
}
