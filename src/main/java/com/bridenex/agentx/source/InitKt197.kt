/*
 * Returns a callback that throws "当前界面已改变" when the given activity is no longer
 * commonX.currentActivity, and otherwise does nothing.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

fun <T> handlerResponse(thisActivity:MagicBaseActivity,function:(T?)->Unit, failFunction:()->Unit):Action1<ResponseWrapper<T>> {
    return Action1 {

        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }

    }
}
