/*
 * Checks, for each pick-task response, that the activity that asked is still the current one,
 * throwing a Throwable with a fixed message when it is not.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Runs before PickTaskSuccess: once another activity is current, the throw sends the response to
 * PickTaskError, which shows nothing for this message.
 */
internal class PickTaskCheck<T>(private val thisActivity: BaseActivity, private val isShow: Boolean, owner: PickTaskHandler, owner2: PickTaskHandler) : Action1<ResponseWrapper<T>> {
    /**
     * v is not inspected; returning normally lets the response pass unchanged.
     */
    override fun call(v: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
