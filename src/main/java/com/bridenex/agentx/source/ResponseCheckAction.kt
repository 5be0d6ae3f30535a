package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Guard run before the real handler. It does not use function or failFunction.
 */
internal class ResponseCheckAction<T>(private val activity: MagicBaseActivity, private val function: IFunctionX<T>, private val failFunction: IFunctionN) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>){
            // Abort the chain when the user has left the requesting screen
            if (commonX.currentActivity!=activity) {throw Throwable("当前界面已改变")}
        }
}
