/*
 * Checks that thisActivity is still commonX.currentActivity for BaseActivity callers, throwing the
 * screen-changed message if not. The response, nullable here, is never read.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction298<T> (private val thisActivity: BaseActivity, private val function: (t: T)->Unit, val isShow:Boolean, private  val failFunction:(res: ResponseWrapper<T>?)->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if(commonX.currentActivity !=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }
}
