/*
 * Performs the same check for a MagicBaseActivity: it throws when commonX.currentActivity is
 * another activity and otherwise does nothing with the wrapper.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

class CurrentActivityCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The comparison uses equals, and the thrown text is the one TaskErrorAction and
        // TaskErrorAltAction match to skip failFunction.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
