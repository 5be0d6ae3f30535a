/*
 * Reloads a HomeTabFragment's first page: it clears the paging cursor, requests the tab's items in
 * the current sort, and passes the reply through RefreshCheck and then RefreshOnNext or
 * RefreshOnError. Each of these gets this object so it can reach the fragment. This class never
 * sets isLoaded back to false, so another refresh is sent only after other code clears it.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabFragmentRefresh(val fragment: HomeTabFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.set_loading(false)
        // A request is sent only when the fragment is ready, visible and not yet loaded. isLoaded
        // is set before the request, so a repeat call while it is in flight does nothing.
        if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {
            fragment.isLoaded = true
            // The cursor is reset before the request, and RefreshOnNext stores the new one from
            // the response.
            fragment.next = ""
            val activity = fragment.requireActivity() as MagicBaseActivity
            // next was cleared just above, so this asks for the first page of fragment.item.id in
            // fragment.sort order.
            fragment.api.getDtkItemsTab(fragment.item.id, fragment.sort, fragment.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshCheck<ProductData>(activity, true, true, this@HomeTabFragmentRefresh))
                .subscribe(RefreshOnNext<ProductData>(activity, true, true, this@HomeTabFragmentRefresh), RefreshOnError<ProductData>(activity, true, true, this@HomeTabFragmentRefresh))
                .addInList(activity.subscriptionList)
        }
    }
}
