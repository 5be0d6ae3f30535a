/*
 * Throws a Throwable with the screen-changed message once commonX.currentActivity differs from
 * thisActivity; InitKt76 and InitKt79 match that exact text to stay silent.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt77<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity)throw Throwable("当前界面已改变")
    }
}
