/*
 * Checks that thisActivity is still commonX.currentActivity when a response arrives; if not, it
 * throws the screen-changed message the error handlers look for, otherwise it ignores the
 * response.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitAction295<T> (private val thisActivity: MagicBaseActivity, private val function: (t: T)->Unit,private  val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if(commonX.currentActivity !=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }
}
