/*
 * Guards a response step: call throws a Throwable with the changed-screen text when the given
 * MagicBaseActivity is no longer commonX.currentActivity, and otherwise does nothing with the
 * response.
 */
package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ChangedActivityCheckAction<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {//用于当前界面已改变、执行数据处理到下一步界面时调用该方法
        when {
            commonX.currentActivity != activity -> {
                throw Throwable("当前界面已改变")
            }
        }
    }
}
