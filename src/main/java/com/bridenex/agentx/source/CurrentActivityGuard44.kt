/*
 * Throws from call when commonX.currentActivity is no longer the stored activity, ending that
 * response there.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class CurrentActivityGuard44<T : Any>(private val thisActivity: BaseActivity,
                                      private val isSearch: Boolean,
                                      private val function: (T) -> Any,
                                      private val failFunction: (T) -> Any) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // The NetworkErrorHandler classes match this exact message and show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
