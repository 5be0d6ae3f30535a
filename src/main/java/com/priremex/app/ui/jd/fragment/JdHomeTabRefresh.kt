/*
 * Performs the first, one-time load of the goods list for JdHomeTabFragment's category cid, using
 * its sort_name, sort and eliteId. The response goes through RefreshGuardAction,
 * RefreshResultAction and RefreshErrorAction.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Loads the first page of JD goods, but only while the fragment is ready and visible to the user.
 */
class JdHomeTabRefresh(val fragment: JdHomeTabFragment) : () -> Unit {
    /**
     * requireActivity() and the MagicBaseActivity cast are evaluated separately for each action
     * and for the subscription list; each throws if the fragment is detached or the host is
     * another activity type.
     */
    override fun invoke() {
        // Loading is switched off first, so even calls that make no request clear it.
        fragment.set_loading(false)
        // Example: while the tab is hidden (userVisibleHint false), nothing is requested and
        // isLoaded stays false, so a later call made once the tab is visible still loads.
        if (fragment.isReady && fragment.userVisibleHint) {
            // isLoaded is set before the request is sent, so later calls do nothing even if this
            // one fails. JdHomeTabReload skips this check.
            if (!fragment.isLoaded) {
                fragment.isLoaded = true
                // An empty cursor asks for the first page. The result replaces the list instead of
                // appending to it.
                fragment.next = ""
                // If the activity has changed, the doOnNext guard throws, and the response goes to
                // the error action instead of the result action.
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
                        RefreshGuardAction<ProductData>(
                            fragment.requireActivity() as MagicBaseActivity,
                            true,
                            true,
                            this
                        )
                    )
                    .subscribe(
                        RefreshResultAction<ProductData>(
                            fragment.requireActivity() as MagicBaseActivity,
                            true,
                            true,
                            this
                        ),
                        RefreshErrorAction<ProductData>(
                            fragment.requireActivity() as MagicBaseActivity,
                            true,
                            true,
                            this
                        )
                    ).addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
            }
        }

    }

}
