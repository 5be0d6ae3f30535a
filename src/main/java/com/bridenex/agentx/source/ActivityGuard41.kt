/*
 * Throws from call when the current activity is not the one given at construction; otherwise call
 * returns without reading the wrapper.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1
import com.priremex.app.source.ResponseWrapper

class ActivityGuard41<T>(
        private val thisActivity: BaseActivity,
        val function: (T) -> Unit,
        val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {

        if (commonX.getCurrentActivity() != thisActivity) {
            // ErrorHandler408 and ErrorHandler411 match this exact message and show no toast for
            // it.
            throw Throwable("当前界面已改变")
        }
    }
}
