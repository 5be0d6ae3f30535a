package com.priremex.app.ui.jd.activity

import android.view.View
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Re-requests the detail for the activity's goods_id and returns the header view that the
 * callbacks also receive.
 */
internal class RefreshLambda(private val activity: JdCommodityActivity) : () -> View {


    override fun invoke(): View {
        val applyView = activity.headerView

        // The request runs on io, and the callbacks run on the main thread because they touch
        // views.
        val subscription = activity.api.getJdGoodDetail(activity.goods_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshOnNext(activity, true, false, applyView, this))
                .subscribe(
                        RefreshOnSuccess(activity,true,false,applyView,this),
                        RefreshErrorHandler(activity,true,false,applyView,this)
                )

        // Kept in the activity's subscription list rather than dropped.
        subscription.addInList(activity.subscriptionList)

        return applyView
    }
}
