/*
 * Throws to break a response stream when the bound activity is no longer commonX.currentActivity;
 * otherwise it does nothing.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class BaseActivityGuard<T>(private val activity: BaseActivity, val isSearch:Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>>
{
    override fun call(wrapper: ResponseWrapper<out T>) {
            // The error handlers match this message and show no toast for it.
            if(commonX.currentActivity != activity){
                throw Throwable("当前界面已改变")
            }
    }
}
