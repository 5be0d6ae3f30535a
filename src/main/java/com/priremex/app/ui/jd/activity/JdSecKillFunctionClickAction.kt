/*
 * Given an adapter position, requests a promotion for that product via activity.api and shows a
 * progress dialog while it runs. The request runs on the io scheduler and its results arrive on
 * the main thread. ActivityCheckAction sees each result first, then ResponseHandleAction handles
 * it, or ErrorHandleAction handles a failure.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

class JdSecKillFunctionClickAction(private val activity:JdSecKillActivity) : (Int) -> kotlin.Unit{
    override fun invoke(index: Int) {
        // The nullable cast lets a null entry skip the request, but a non-null entry of another
        // type throws ClassCastException.
        val data = activity.jdSecKillAdapter.allData[index] as CommonProductData?

        if (data != null) {
            val observable = activity.api.getJdPromotion(data.id, data.coupon_url)

            activity.showProgressDialog()
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActivityCheckAction<CommandData>(activity, true))
                .subscribe(ResponseHandleAction<CommandData>(activity, true, activity), ErrorHandleAction<CommandData>(activity, true))
                .addInList(activity.subscriptionList)
        }
    }
}
