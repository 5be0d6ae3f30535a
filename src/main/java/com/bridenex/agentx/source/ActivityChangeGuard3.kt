/*
 * An RxJava Action1 that only checks whether the requesting activity is still current; function
 * and failFunction are stored but not called.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityChangeGuard3<T> constructor(val thisActivity: MagicBaseActivity,val  function:(T)->Unit,val failFunction:()->Unit) :
    Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>?) {
        //当前界面已不是发起请求的activity时抛出异常
        if(thisActivity!= commonX.currentActivity){
            // The error actions compare against this exact message to skip failFunction and stay
            // silent.
            throw Throwable("当前界面已改变")
        }
    }

}
