/*
 * Runs in doOnNext before the price response is applied and aborts it when the screen has changed.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class LoadMorePriceCheck<T : Any?>(
    private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val productData: ProductData,
    private val owner: LoadMoreSuccess<*>
) : Action1<ResponseWrapper<out T?>> {
    override fun call(t: ResponseWrapper<out T?>) {
        // The throw sends the chain to LoadMoreError, which skips the toast for this message.
        if(commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }

}
