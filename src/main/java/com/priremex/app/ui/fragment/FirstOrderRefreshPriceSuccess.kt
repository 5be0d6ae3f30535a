/*
 * Success callback of the price request. If the screen is still current, it applies the returned
 * discounts to each product in productData and recomputes the fragment's page count. It then
 * replaces both the adapter contents and goodList with the items. The refresh cleanup at the end
 * runs in every case.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import kotlin.math.max
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FirstOrderRefreshPriceSuccess<T>(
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
        if (commonX.getCurrentActivity() == thisActivity) {
            if (needHideErrorPage)
                thisActivity.hideErrorPage()
            val price = it.data!! as APIs.FirstPrice
            productData.items.forEach { product ->
                if (price.prices.containsKey(product.item_id)) {
                    // The price is pay_price minus the discount, floored at zero. For example,
                    // pay_price 100 with discount 30 gives 70, and with discount 120 gives 0.
                    // Products without an entry in prices keep their current price.
                    price.prices[product.item_id]?.let { v ->
                        product.price = max(product.pay_price - v, 0)
                    }
                }
            }
            loader.fragment.let { f ->
                f.totalPage =
                    if (productData.total != 0) (if (productData.total % f.numberPerPage == 0) {
                        (productData.total / f.numberPerPage)
                    } else {
                        (productData.total / f.numberPerPage) + 1
                    }) else 1

                // Clearing before adding replaces the adapter contents and goodList rather than
                // appending to them.
                f.fastPurchaseRecyclerAdapter.clear()
                f.fastPurchaseRecyclerAdapter.addAll(productData.items)

                f.goodList.clear()
                f.goodList.addAll(productData.items)
            }
        }

        MagicBus.post(ActionStopRefresh())
        val view = thisActivity.findViewById<View>(R.id.refresh_view)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        thisActivity.dismissProgressDialog()
    }
}
