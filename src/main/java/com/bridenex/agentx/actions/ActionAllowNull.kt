/*
 * Adapts a typed callback to the shared actionAllowNull in the source package, casting each data
 * value to T and passing an empty error callback. The second overload forwards isSearch as the
 * first argument.
 */
package com.bridenex.agentx.actions

import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.source.actionAllowNull
import com.priremex.app.source.ResponseWrapper
import rx.Observable

/**
 * Runs the request for thisActivity and hands function the data, which may be null. A guest reply
 * opens the re-login screen and a failed reply toasts its message.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity, function: (T) -> Unit) {
    // The cast is unchecked, so a null data value reaches function as null.
    actionAllowNull(thisActivity, { function(it as T) }, {})
}

/**
 * The same for a search: with isSearch true a guest reply opens no re-login screen.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity, isSearch: Boolean, function: (T) -> Unit) {
    actionAllowNull(isSearch, thisActivity, { function(it as T) }, {})
}
