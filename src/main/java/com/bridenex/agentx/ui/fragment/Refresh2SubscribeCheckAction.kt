/*
 * Lets a response through only while commonX.currentActivity is still the activity given at
 * construction.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2SubscribeCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val owner: Refresh2SubscribeAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // Refresh2OnError recognizes this exact message and skips its toast, though it still
            // logs it.
            throw Throwable("当前界面已改变")
        }
    }

}
