/*
 * Guards a response against a screen change: it passes silently while its activity is still
 * commonX.currentActivity.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2ActivityCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val owner: Refresh2SubscribeHandler
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The message matches the one Refresh2OnError handles without a toast.
            throw Throwable("当前界面已改变")
        }
    }

}
