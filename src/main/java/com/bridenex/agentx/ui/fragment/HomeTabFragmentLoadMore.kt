/*
 * Fetches the next page of tab items for HomeTabFragment, using the fragment's item id, sort and
 * next cursor. The request runs on the IO scheduler and results come back on the main thread, so
 * the success and error handlers can touch views and the adapter directly.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabFragmentLoadMore(val fragment: HomeTabFragment) : () -> Unit {


    override fun invoke() {
        fragment._loading = false
        // The page is chosen by fragment.next, which HomeTabFragmentLoadMoreSuccess advances after
        // each applied page.
        val dtkItemsTab = fragment.api.getDtkItemsTab(fragment.item.id, fragment.sort, fragment.next)
        var thisActivity: MagicBaseActivity = fragment.requireActivity() as MagicBaseActivity
        dtkItemsTab
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(HomeTabFragmentLoadMoreAction<ProductData>(thisActivity, this))
            .subscribe(
                HomeTabFragmentLoadMoreSuccess(thisActivity, this),
                HomeTabFragmentLoadMoreError<ProductData>(thisActivity, this)
            )
            .addInList(thisActivity.subscriptionList)
    }
}
