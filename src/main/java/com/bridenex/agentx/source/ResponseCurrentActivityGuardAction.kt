/*
 * Works the same as ResponseCurrentActivityAction. It throws the screen-changed message once the
 * bound activity is no longer current, and function and failFunction stay unused.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ResponseCurrentActivityGuardAction<T>(private val thisActivity: MagicBaseActivity,
                                     private val function: (T?) -> Unit,
                                     private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        //界面已切换时抛出异常，中断后续处理
        if (commonX.getCurrentActivity() != thisActivity)
            throw Throwable(message = "当前界面已改变")
    }

}
