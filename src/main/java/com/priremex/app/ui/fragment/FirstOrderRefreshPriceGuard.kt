/*
 * Placed in doOnNext of the price request, this guard throws when thisActivity is no longer the
 * current activity. FirstOrderRefreshPriceError then receives the throwable, and
 * FirstOrderRefreshPriceSuccess does not apply prices to productData. The thrown message is the
 * one that error callback skips toasting.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FirstOrderRefreshPriceGuard<T>(
    thisActivity: MagicBaseActivity,
    needHideErrorPage: Boolean,
    productData: ProductData,
    loader: FirstOrderRefreshLoader<*>
) : Action1<ResponseWrapper<T>> {

    private val thisActivity = thisActivity
    private val needHideErrorPage = needHideErrorPage
    private val productData = productData
    private val loader = loader

    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left this screen
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
