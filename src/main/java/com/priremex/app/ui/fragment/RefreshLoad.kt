/*
 * Reloads the first page of a HomeTabFragment tab. It clears the loading flag, resets the paging
 * cursor and requests items on the IO scheduler. Results arrive on the main thread at
 * RefreshPrepare, then at RefreshSuccess or RefreshError, and the subscription is kept in the
 * activity's subscriptionList.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class RefreshLoad(val fragment: HomeTabFragment) : () -> Unit {

    override fun invoke() {
        fragment.run {
            set_loading(false)
            // The loading flag is already cleared, so a tab that is not ready or not visible
            // returns without fetching.
            if (!isReady || !userVisibleHint) return
            loaded = true
            // An empty cursor requests the first page; RefreshSuccess later stores the cursor the
            // server returns.
            next = ""
            addInList(
                    api.getDtkItemsTab(item.id, sort, next)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(RefreshPrepare(requireActivity()as MagicBaseActivity,true, true,this@RefreshLoad))
                            .subscribe(RefreshSuccess(requireActivity()as MagicBaseActivity, true, true,this@RefreshLoad),
                                    RefreshError<ProductData>(requireActivity()as MagicBaseActivity, true, true,this@RefreshLoad))
                    ,(requireActivity()as MagicBaseActivity).subscriptionList)
        }
    }

}
