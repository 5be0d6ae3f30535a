/*
 * Acts as an Rx Action1 on a ResponseWrapper: if commonX.currentActivity is no longer the given
 * activity it throws a Throwable whose message ErrorHandler2 matches to skip failFunction and its
 * toast, else it returns.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class ActivityGuard<T>(
    private val activity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // 界面已切换时抛出，由错误处理忽略
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
