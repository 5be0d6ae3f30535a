package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyStaleCheck<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: JdCommodityActivity
) : Action1<ResponseWrapper<T>> {

    /**
     * Throwing here makes the chain deliver an error instead of the result.
     */
    override fun call(httpResult: ResponseWrapper<T>) {
        // Abort the response once this screen is no longer the current one
        if (commonX.currentActivity != activity) {
            // This text must match the one SelfBuyErrorAction tests for, so leaving the screen
            // ends the chain without a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
