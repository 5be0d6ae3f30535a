/*
 * Runs in doOnNext ahead of WithdrawSubmitSuccess. A reply that arrives after the user has left
 * WithdrawActivity goes to WithdrawSubmitError instead.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Drops the withdraw reply once the screen has changed, by failing the stream.
 */
internal class WithdrawSubmitGuard(private val activity: MagicBaseActivity, private val owner: WithdrawSubmitClick) : Action1<ResponseWrapper<Any>> {
    override fun call(it: ResponseWrapper<Any>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
