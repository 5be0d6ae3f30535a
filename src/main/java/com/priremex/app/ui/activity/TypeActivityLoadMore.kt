/*
 * Fetches the next page of products for TypeActivity. It picks an API call from the activity's
 * position, runs it on an IO thread and delivers the result on the main thread. The DoOnNext guard
 * runs first, then either the Success or the Error handler, and all three share this object to
 * reach the activity's paging state.
 */
package com.priremex.app.ui.activity

import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Used as a plain function, so each invocation starts one page load.
 */
class TypeActivityLoadMore(val typeActivity: TypeActivity) : () -> Unit {

    override fun invoke() {
        loadPage()
    }

    private fun loadPage() {
        // The loading flag is cleared while the request is being set up, before any response
        // arrives.
        typeActivity.is_loading = false


        val activity = typeActivity
        // Position -1 and any unmatched position use the same call. Each call sends the current
        // next cursor, which the Success handler replaces after a good page.
        val observable: Observable<ResponseWrapper<ProductData>> =
            when (typeActivity.position) {
                -1 -> activity.api.getDtkItemsType(activity.cid, activity.classify, activity.has_coupon, activity.only_tmall, sort = activity.sort.toString(), next = activity.next)
                1 -> activity.api.getTaoqianggou(1, activity.has_coupon, activity.only_tmall, sort = activity.sort.toString(), next = activity.next)
                -3 -> activity.api.getJuhuasuan(1, activity.has_coupon, activity.only_tmall, sort = activity.sort.toString(), next = activity.next)
                -99 -> activity.api.getPddItemsHome(next = activity.next, list_id = activity.list_id, brand = "1")
                else -> activity.api.getDtkItemsType(activity.cid, activity.classify, activity.has_coupon, activity.only_tmall, sort = activity.sort.toString(), next = activity.next)
            }

        val subscription: Subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(TypeActivityLoadMoreDoOnNext(activity, true, true, this@TypeActivityLoadMore))
            .subscribe(TypeActivityLoadMoreSuccess(activity, true, true, this@TypeActivityLoadMore),
                    TypeActivityLoadMoreError<ProductData>(activity, true, true, this@TypeActivityLoadMore))
        subscription.addInList(activity.subscriptionList)
    }
}
