package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(private val activity: MagicBaseActivity, val function: (T?) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>>
{
    /**
     * The exact message text matters because the error handlers match it and stay silent.
     */
    override fun call(result: ResponseWrapper<out T>) {
        if(commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }
}
