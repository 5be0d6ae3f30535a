/*
 * Loads the first page of the getJdJingxuan list for JbHomeTabOneFragment with its sort settings
 * and eliteId. The response goes through RefreshActionGuard, RefreshActionSuccess and
 * RefreshActionError.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Used as a () -> Unit; all the state it reads and writes lives on the fragment.
 */
class JbHomeTabOneFragmentRefresh(val fragment: JbHomeTabOneFragment): () -> Unit {
    override fun invoke() {
        // Runs on every call, even when the conditions below fail and no request is made.
        fragment.set_loading(false)
        // Loads at most once: the fragment must be ready and visible, and isLoaded is set before
        // the request so repeated calls do nothing.
        if (fragment.isReady
                && fragment.userVisibleHint
                &&  !fragment.isLoaded
        ) {
            fragment.isLoaded=true
            // An empty cursor requests the first page.
            fragment.next=""
            // requireActivity throws if the fragment is detached, and the cast assumes a
            // MagicBaseActivity host.
            val thisActivity = fragment!!.requireActivity() as MagicBaseActivity
            // The subscription is added to the activity's list so the activity holds it.
            fragment.api.getJdJingxuan(fragment.sort_name, fragment.sort, fragment.next, fragment.eliteId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    //doOnNext在subscribe之前执行
                    .doOnNext(RefreshActionGuard<ProductData>(thisActivity,true,true,this))
                    .subscribe(RefreshActionSuccess<ProductData>(thisActivity,true,true,this),
                            RefreshActionError<ProductData>(thisActivity,true,true,this))
                    .addInList(thisActivity.subscriptionList)
        }

    }
}
