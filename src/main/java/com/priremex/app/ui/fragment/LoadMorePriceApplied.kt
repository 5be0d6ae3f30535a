/*
 * Applies the first-order price response to a loaded page: it lowers each item's price by its
 * discount, recomputes the page count and appends the items to both the adapter and the fragment's
 * list. It reaches the fragment through the LoadMoreSuccess that created it.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class LoadMorePriceApplied<T : Any?>(
    private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val productData: ProductData,
    private val owner: LoadMoreSuccess<*>
) : Action1<ResponseWrapper<out T?>> {
    override fun call(t: ResponseWrapper<out T?>?) {
        // Only a response for the still-current activity is applied; the cleanup below runs either
        // way.
        if (commonX.currentActivity == activity) {
            if (isNeedHideErrorPage) {
                activity.hideErrorPage()
            }

            t!!.data!!.let {
                val extra = it as APIs.FirstPrice
                // Subtract the first-order discount from the pay price, not going below zero
                for (item in productData.items) {
                    // Items without a discount entry keep their current price.
                    if (extra.prices.containsKey(item.item_id)) {
                        extra.prices[item.item_id]?.toInt()?.let {
                            // For example, pay_price 500 with a discount of 120 gives 380, and a
                            // discount of 600 gives 0.
                            val afterPrice=item.pay_price-it
                            item.price = if (afterPrice < 0) 0 else afterPrice
                        }

                    }
                }
                // Rounds up: a total of 45 with 10 per page gives 5 pages, and a total of 40 gives
                // 4.
                owner.owner.fragment.totalPage =
                    if (productData.total % owner.owner.fragment.numberPerPage == 0) productData.total / owner.owner.fragment.numberPerPage
                    else productData.total / owner.owner.fragment.numberPerPage + 1
                owner.owner.fragment.fastPurchaseRecyclerAdapter.addAll(productData.items)
                owner.owner.fragment.goodList.addAll(productData.items)


            }
        }

        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }

}
