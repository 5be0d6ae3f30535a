/*
 * Stops a response stream whose screen is no longer in front. The response itself is never read;
 * it is only compared against commonX.currentActivity, and on a mismatch the throw skips later
 * success steps and sends the screen-changed message to the error callback.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 1.判断当前界面是否已改变
 */

class CommodityNewIntentTaobaoGuard<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    /**
     * Throws once another activity is current, so the chain's error handler receives the
     * screen-changed message instead of this response.
     */
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity) throw Throwable("当前界面已改变")
    }
}
