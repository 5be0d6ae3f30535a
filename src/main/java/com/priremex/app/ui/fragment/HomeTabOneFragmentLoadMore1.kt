package com.priremex.app.ui.fragment

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabOneFragmentLoadMore1(val fragment: HomeTabOneFragment) : Function0<Unit> {
    override operator fun invoke() {
        load()
    }

    /**
     * Requests page fragment.next on the io scheduler and handles it on the main thread. The guard
     * runs first, then ActionNoProgress2 on success or ActionNoProgress3 on error.
     */
    fun load() {
        fragment.set_loading(false)
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        val subscription = fragment.api.getDtkItemsHome(fragment.next,"1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(HomeTabOneFragmentLoadMore1ActionNoProgress1<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this))
            .subscribe(HomeTabOneFragmentLoadMore1ActionNoProgress2<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this), HomeTabOneFragmentLoadMore1ActionNoProgress3<Any?>(thisActivity, isNeedHideErrorPage = true, isShowToast = true, loadMore = this))
        // Adds the subscription to the activity's subscriptionList with its other requests.
        addInList(subscription, thisActivity.subscriptionList)
    }
}
