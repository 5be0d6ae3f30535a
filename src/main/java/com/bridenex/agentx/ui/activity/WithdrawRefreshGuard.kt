/*
 * Used as a `doOnNext` step, this throws the screen-changed throwable when the given activity is
 * no longer current. The subscriber's error callback then receives that throwable instead of the
 * refresh result.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Aborts the refresh result when the user has already left this screen.
 */
class WithdrawRefreshGuard<T>(private val thisActivity: MagicBaseActivity,
                              private val refresh: WithdrawRefresh,
                              other: WithdrawRefresh
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
