/*
 * Throws a Throwable with the screen-changed text when the bound BaseActivity is no longer
 * commonX.currentActivity. InitKt414 and InitKt417 show no toast for that message.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class InitKt418<T>(thisActivity: BaseActivity, function:(Any?) -> Any?, failFunction:(Any?) -> Any?) : Action1<ResponseWrapper<T>> {
    private val thisActivity=thisActivity
    private val function = function
    private val failFunction = failFunction
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain when the requesting screen is no longer in front.
        if (commonX.currentActivity != thisActivity ) {
            throw Throwable("当前界面已改变")
        }
    }
}
