/*
 * Throws from call when commonX.currentActivity differs from the stored activity, and otherwise
 * returns without reading the wrapper.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class CurrentActivityGuard442<T : Any>(private val thisActivity: BaseActivity,
                                       private val function: (T) -> Any,
                                       private val failFunction: (T) -> Any) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // NetworkErrorHandler matches this message and skips its toast.
            throw Throwable("当前界面已改变")
        }
    }
}
