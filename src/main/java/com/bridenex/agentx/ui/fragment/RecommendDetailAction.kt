/*
 * Fetches the product detail for a tapped recommendation in the fragment's task-day list. The
 * request runs on the IO scheduler and is observed on the main thread. Each result first passes
 * RecommendCurrentActivityCheck. If the user has left the screen, that check throws, so the result
 * goes to RecommendErrorHandler instead of RecommendResultHandler.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ProductDetailData
import com.priremex.app.data_transfer_object.TaskData

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RecommendDetailAction(val fragment: BusinessFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // position indexes taskDayList, and the entry there must be a TaskData.Data; its
        // product_id is sent as a string.
        var api: Subscription = fragment.api.getRecommendProductDetail((fragment.taskDayList[position] as TaskData.Data).product_id.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RecommendCurrentActivityCheck<ProductDetailData>(fragment.requireActivity() as BaseActivity, owner = this))
                .subscribe(RecommendResultHandler(fragment.requireActivity() as BaseActivity, owner = this),
                        RecommendErrorHandler<ProductDetailData>(fragment.requireActivity() as BaseActivity, owner = this))
        // The subscription is kept in the hosting activity's subscriptionList.
        addInList(subscription = api, subscriptionList = (fragment.requireActivity() as BaseActivity).subscriptionList)
    }
}
