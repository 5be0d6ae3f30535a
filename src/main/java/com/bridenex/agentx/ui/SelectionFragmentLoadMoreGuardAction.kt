/*
 * Runs in doOnNext before the success action. If commonX.currentActivity is no longer the activity
 * that started the request, it throws 当前界面已改变, and RxJava then sends the response to the error
 * action instead.
 */
package com.bridenex.agentx.ui

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelectionFragmentLoadMoreGuardAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val lambda: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        when (commonX.currentActivity) {
            thisActivity ->return
            else -> throw Throwable("当前界面已改变")
        }
    }

}
