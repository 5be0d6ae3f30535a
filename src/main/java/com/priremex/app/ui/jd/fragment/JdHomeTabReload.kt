/*
 * Forces a first-page reload of the goods list for JdHomeTabFragment's cid and sort settings. The
 * response goes through Refresh2GuardAction, Refresh2ResultAction and Refresh2ErrorAction rather
 * than the Refresh* actions that JdHomeTabRefresh uses.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * This is the same request as JdHomeTabRefresh but without the isLoaded check, so each call reloads
 * the first page while the fragment is ready and visible.
 */
class JdHomeTabReload(val fragment: JdHomeTabFragment) : () -> Unit {
    /**
     * A call made while a request is still pending sends another request with the same cursor.
     */
    override fun invoke() {
        // Loading is turned off on every call, before the ready and visibility check.
        fragment.set_loading(false)
        // When the fragment is not ready or not visible, only the loading flag changes; isLoaded
        // keeps its value.
        if (fragment.isReady && fragment.userVisibleHint) {
            // Setting isLoaded means a later JdHomeTabRefresh call will not load again.
            fragment.isLoaded = true
            // An empty cursor means the first page; any paging cursor stored earlier is discarded.
            fragment.next = ""
            // The guard throws when the activity has changed, which routes the response to
            // Refresh2ErrorAction.
            fragment.api.getJdGoodsList(
                fragment.cid,
                fragment.sort_name,
                fragment.sort,
                fragment.next,
                fragment.eliteId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    Refresh2GuardAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        this
                    )
                )
                .subscribe(
                    Refresh2ResultAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        this
                    ),
                    Refresh2ErrorAction<ProductData>(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        this
                    )
                ).addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
        }

    }

}
