/*
 * Rx callback for a ResponseWrapper that throws if the app's current activity is no longer the
 * activity captured when the callback was built.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class PddCommodityActivityInitEventOnSingleClick3Lambda1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: PddCommodityActivityInitEventOnSingleClick3
) : Action1<ResponseWrapper<out T>> {
    override fun call(loginData: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                // When the activities match, call returns without reading the response.
                throw Throwable("当前界面已改变")
            }

    }
}
