package com.bridenex.agentx.actions

import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.source.actionAllowNull
import com.priremex.app.source.ResponseWrapper
import rx.Observable

/**
 * Runs the request for thisActivity and hands function the data, which may be null. A guest reply
 * opens the re-login screen; a failed reply toasts its message only when isShow is true.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity, isShow: Boolean = false, function: (T) -> Unit) {
    actionAllowNull(thisActivity, { function(it as T) }, {}, isShow)
}
