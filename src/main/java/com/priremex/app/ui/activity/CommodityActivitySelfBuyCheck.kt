/*
 * Checks a response before it is handled. If the activity that started the request is no longer
 * commonX.currentActivity, it throws a Throwable with the screen-changed message, which the error
 * handlers here drop silently.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CommodityActivitySelfBuyCheck<T>(
    private val thisActivity:MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        val currentActivity = commonX.currentActivity
        if (currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
