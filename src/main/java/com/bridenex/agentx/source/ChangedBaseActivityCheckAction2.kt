/*
 * Runs the same check as ChangedBaseActivityCheckAction: call ignores the response and throws only
 * when commonX.currentActivity differs from the given BaseActivity, ending the step with the
 * changed-screen message.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ChangedBaseActivityCheckAction2<T>(private val activity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {//用于当前界面已改变、执行数据处理到下一步界面时调用该方法
        when {
            commonX.currentActivity != activity -> {
                throw Throwable("当前界面已改变")
            }
        }
    }
}
