/*
 * Makes the same check as the load-more guard: it returns when commonX.currentActivity equals the
 * captured activity and otherwise throws 当前界面已改变, which moves the Rx chain to its error path.
 */
package com.bridenex.agentx.ui

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelectionFragmentRefreshGuardAction<T>(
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
