/*
 * Checks each response of a request chain and throws the screen-changed Throwable when
 * commonX.currentActivity is no longer the requesting activity. The error handlers recognise that
 * message and skip failFunction for it.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt370<T>(private val thisActivity: MagicBaseActivity, val function:(T)->Unit, failFunction:()->Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>?){
        // abort the chain once the user has left the screen that made the request
        if(commonX.currentActivity!=thisActivity) throw Throwable("当前界面已改变")

    }
    private val failFunction=failFunction
}
