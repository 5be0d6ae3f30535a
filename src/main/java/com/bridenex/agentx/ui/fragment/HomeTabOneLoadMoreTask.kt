/*
 * Each call issues one load-more request for the home tab. It fetches page fragment.next on the io
 * scheduler and delivers the result on the main thread. LoadMoreCheckAction runs on each item
 * before LoadMoreResultAction, errors go to HomeTabOneLoadMoreErrorAction, and the subscription is
 * added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabOneLoadMoreTask(val fragment: HomeTabOneFragment) : () -> Unit{
    override fun invoke() {
        fragment.is_loading = false

        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // requires a MagicBaseActivity.
        val activity = fragment.requireActivity() as MagicBaseActivity
        fragment.api.getDtkItemsHome(fragment.next, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(LoadMoreCheckAction<ProductData>(activity, this))
            .subscribe(
                LoadMoreResultAction<ProductData>(activity, this),
                HomeTabOneLoadMoreErrorAction(activity, this)
            ).addInList(activity.subscriptionList)
    }
}
