/*
 * Passes a response only while its activity is still commonX.currentActivity.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2CheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val owner: BusinessFragmentRefresh2Lambda
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // Used in doOnNext, this throw becomes an onError signal, and Refresh2OnError shows no
            // toast for this message.
            throw Throwable("当前界面已改变")
        }
    }

}
