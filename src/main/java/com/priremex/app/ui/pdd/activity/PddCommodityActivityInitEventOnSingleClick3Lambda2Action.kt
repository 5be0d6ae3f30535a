/*
 * Rx callback that checks whether the activity captured at construction is still the app's current
 * activity, and throws if it is not.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class PddCommodityActivityInitEventOnSingleClick3Lambda2Action<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: PddCommodityActivityInitEventOnSingleClick3Lambda2
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                // The Throwable leaves call at once. A matching activity returns without touching
                // the wrapper.
                throw Throwable("当前界面已改变")
            }

    }
}
