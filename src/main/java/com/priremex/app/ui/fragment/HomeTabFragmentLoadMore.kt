/*
 * Sends the HomeTabFragment's category id, sort and saved next cursor to getDtkItemsTab, then
 * hands the reply to LoadMoreCheck and after it to LoadMoreOnNext or LoadMoreOnError. Each of the
 * three gets this object, which is how it reaches the fragment. The subscription joins the
 * activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Loads the next page for the fragment's tab and sort.
 */
class HomeTabFragmentLoadMore(val fragment: HomeTabFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.set_loading(false)
        // requireActivity throws when the fragment is detached, and the cast throws
        // ClassCastException if the host is not a MagicBaseActivity.
        val activity = fragment.requireActivity() as MagicBaseActivity
        // The request runs on io and callbacks run on the main thread. LoadMoreCheck in doOnNext
        // runs before LoadMoreOnNext and turns a stale-activity response into an error.
        fragment.api.getDtkItemsTab(fragment.item.id, fragment.sort, fragment.next)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(LoadMoreCheck<ProductData>(activity, true, true, this@HomeTabFragmentLoadMore))
            .subscribe(LoadMoreOnNext<ProductData>(activity, true, true, this@HomeTabFragmentLoadMore), LoadMoreOnError<ProductData>(activity, true, true, this@HomeTabFragmentLoadMore))
            .addInList(activity.subscriptionList)
    }
}
