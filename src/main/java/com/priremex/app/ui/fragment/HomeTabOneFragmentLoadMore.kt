/*
 * Sends the fragment's next cursor and a fixed second argument "1" to getDtkItemsHome for the home
 * tab's next page. The guard, success and error classes each get this object as loadMore and reach
 * the fragment through it. Only the success path saves the new cursor, so an overlapping second
 * call would request the same page again.
 */
package com.priremex.app.ui.fragment

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabOneFragmentLoadMore(val fragment: HomeTabOneFragment) : Function0<Unit> {
    /**
     * invoke lets this object stand wherever a () -> Unit is expected, and it just runs load.
     */
    override operator fun invoke() {
        load()
    }

    /**
     * Requests page fragment.next on the io scheduler and handles it on the main thread. The guard
     * runs first, then HomeTabOneLoadMoreSuccess on success or HomeTabOneLoadMoreError on error.
     */
    fun load() {
        fragment.set_loading(false)
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        val subscription = fragment.api.getDtkItemsHome(fragment.next,"1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(HomeTabOneLoadMoreGuard<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this))
            .subscribe(HomeTabOneLoadMoreSuccess<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this), HomeTabOneLoadMoreError<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this))
        // Adds the subscription to the activity's subscriptionList with its other requests.
        addInList(subscription, thisActivity.subscriptionList)
    }
}
