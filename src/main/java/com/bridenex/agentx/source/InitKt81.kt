/*
 * If commonX.currentActivity has moved away from thisActivity, throws a Throwable with the
 * screen-changed message, which InitKt76 and InitKt79 treat silently.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt81<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)throw Throwable("当前界面已改变")
    }
}
