/*
 * Handles a loaded product page: it collects the item ids, requests their first-order prices and
 * hands the response to the price check, apply and error callbacks. Items reach the adapter only
 * once prices return, inside LoadMorePriceApplied, which reads the fragment through this object's
 * owner.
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

internal class LoadMoreSuccess<T : Any?>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    val owner: FirstOrderFragmentLoadMore
) : Action1<ResponseWrapper<out T?>> {
    override fun call(t: ResponseWrapper<out T?>) {
        // A response for an activity that is no longer current is dropped, but the refresh cleanup
        // still runs.
        if (commonX.currentActivity == activity) {
            if (isNeedHideErrorPage) {
                activity.hideErrorPage()
            }
            t.data!!.let {
                val data = it as ProductData
                // Ids keep the page order, and duplicates are not removed despite the name.
                val idSet = mutableListOf<String>()
                for (item in data.items)
                    idSet.add(item.item_id)

                // Request the first-order prices for the loaded items
                val priceObservable = owner.fragment.api.getFirstOrderPrice(APIs.FirstPriceItems(idSet))
                val hostActivity = owner.fragment.requireActivity() as MagicBaseActivity
                // The dialog is shown on the fragment's host activity, the same one the price
                // callbacks receive.
                hostActivity.showProgressDialog()
                // Network work runs on the io scheduler and the callbacks on the main thread; the
                // check runs before the apply step, so a screen change routes to the error
                // callback.
                priceObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        LoadMorePriceCheck<APIs.FirstPrice>(
                            hostActivity,
                            true,
                            data, this
                        )
                    )
                    .subscribe(
                        LoadMorePriceApplied<APIs.FirstPrice>(
                            hostActivity,
                            true,
                            data,
                            this
                        ),
                        LoadMoreError<APIs.FirstPrice>(
                            hostActivity,
                            true,
                            data,
                            this
                        )
                    )
                    .apply {
                        addInList(this, hostActivity.subscriptionList)
                    }

            }
        }
        // This cleanup runs on each call without waiting for the price request to finish.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }

}
