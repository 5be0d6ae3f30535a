/*
 * Forces a first-page reload of the getJdJingxuan list for JbHomeTabOneFragment. It uses
 * Refresh2ActionGuard, Refresh2ActionSuccess and Refresh2ActionError instead of the Refresh*
 * actions that JbHomeTabOneFragmentRefresh uses.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class JbHomeTabOneFragmentReload(val fragment: JbHomeTabOneFragment): () -> Unit {
    override fun invoke() {
        // Loading is switched off on each call, including when the fragment is not ready or is
        // hidden and nothing is requested.
        fragment.set_loading(false)
        // Unlike JbHomeTabOneFragmentRefresh, isLoaded is not checked, so every call while ready and visible
        // reloads the first page.
        if (fragment.isReady
                && fragment.userVisibleHint
        ) {
            // Set anyway, so a later JbHomeTabOneFragmentRefresh call will not load again.
            fragment.isLoaded=true
            // Resetting next makes the request start from the first page.
            fragment.next=""
            // The subscription is added to this activity's list below.
            val thisActivity = fragment!!.requireActivity() as MagicBaseActivity
            // Each call while ready and visible sends another request with the same arguments;
            // nothing blocks overlapping requests.
            fragment.api.getJdJingxuan(fragment.sort_name, fragment.sort, fragment.next, fragment.eliteId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    //doOnNext在subscribe之前执行
                    .doOnNext(Refresh2ActionGuard<ProductData>(thisActivity,true,true,this))
                    .subscribe(Refresh2ActionSuccess<ProductData>(thisActivity,true,true,this),
                            Refresh2ActionError<ProductData>(thisActivity,true,true,this))
                    .addInList(thisActivity.subscriptionList)
        }

    }
}
