/*
 * Success callback for the product-list request. When the screen is still current, it collects the
 * item ids and starts a second request for first-order prices. That request's guard, success and
 * error callbacks all get the same ProductData and this loader. The adapter is filled later, by
 * FirstOrderRefreshPriceSuccess, once prices arrive.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList

class FirstOrderRefreshLoader<T>(thisActivity: MagicBaseActivity,
                                 needHideErrorPage: Boolean,
                                 fragment: FirstOrderFragment) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() == thisActivity) {
            if (needHideErrorPage)
                thisActivity.hideErrorPage()

            // The response data is force-unwrapped and cast. A null data throws
            // NullPointerException here, and a different type throws ClassCastException.
            val productData = it.data!! as ProductData
            val goodIds = arrayListOf<String>()
            productData.items.forEach { product ->
                goodIds.add(product.item_id)
            }
            // The ids keep the order of productData.items. An empty item list still sends the
            // price request, with no ids.
            val request = fragment.api.getFirstOrderPrice(APIs.FirstPriceItems(goodIds))
            val hostActivity = fragment.requireActivity() as MagicBaseActivity
            hostActivity.showProgressDialog()
            val subscription = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    FirstOrderRefreshPriceGuard(
                        hostActivity,
                        true,
                        productData,
                        this
                    )
                )
                .subscribe(
                    FirstOrderRefreshPriceSuccess(
                        hostActivity,
                        true,
                        productData,
                        this
                    ),
                    FirstOrderRefreshPriceError(
                        hostActivity,
                        true,
                        productData,
                        this
                    )
                )
            // Adding the subscription to hostActivity.subscriptionList ties it to that activity's
            // list of subscriptions.
            subscription.addInList(hostActivity.subscriptionList)
        }

        // These steps run whether or not the screen is still current. The refresh indicator
        // therefore stops even when the price request was skipped.
        MagicBus.post(ActionStopRefresh())
        val view = thisActivity.findViewById<View>(R.id.refresh_view)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        thisActivity.dismissProgressDialog()
    }

    private val thisActivity = thisActivity
    private val needHideErrorPage = needHideErrorPage
    val fragment = fragment

}
