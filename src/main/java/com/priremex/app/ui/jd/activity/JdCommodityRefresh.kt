/*
 * Starts a goods-detail refresh for activity.goods_id. ActivityCheckAction runs as a doOnNext
 * guard, then JdCommodityRefreshResponse handles results and RefreshErrorHandler handles errors,
 * and all of them are handed the current header view.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.data_transfer_object.SearchData
import android.view.View
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Re-requests the detail for the activity's goods_id and returns the header view that the
 * callbacks also receive.
 */
class JdCommodityRefresh(val activity: JdCommodityActivity) : () -> View {


    override fun invoke(): View {
        // The header is read once here, so the callbacks get the view present at call time even if
        // activity.headerView is replaced later.
        val applyView = activity.headerView

        // The request runs on io, and the callbacks run on the main thread because they touch
        // views.
        val subscription = activity.api.getJdGoodDetail(activity.goods_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActivityCheckAction<SearchData>(activity, true))
                .subscribe(
                        JdCommodityRefreshResponse<SearchData>(activity,true,false,applyView,this),
                        RefreshErrorHandler(activity,true,false,applyView,this)
                )

        // Kept in the activity's subscription list rather than dropped.
        subscription.addInList(activity.subscriptionList)

        // Returned at once, before the request completes.
        return applyView
    }
}
