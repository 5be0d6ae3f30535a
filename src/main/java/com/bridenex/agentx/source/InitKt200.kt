/*
 * Builds a callback that ignores the response and throws "当前界面已改变" once thisActivity stops being
 * current. handlerErro shows no toast for that message.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

fun <T> handlerFailErr(thisActivity:MagicBaseActivity, function:(T?)->Unit, failFunction:()->Unit):Action1<ResponseWrapper<T>> {


   return  Action1 {_->
        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }
}
