/*
 * Checks only whether the owning activity is still commonX.currentActivity; if it is not, it
 * throws the screen-changed message that ErrorCallbackAction ignores silently.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class GuardedResponseAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
       //当Action被调用时，此时若Activity已经不适配当前显示界面，则抛出异常。
        if (commonX.currentActivity != thisActivity){
            throw Throwable("当前界面已改变")
        }
    }

}
