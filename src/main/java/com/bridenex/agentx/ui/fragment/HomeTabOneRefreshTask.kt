/*
 * Reloads the first page of HomeTabOneFragment items. It turns on the refresh spinner, clears
 * is_loading and subscribes to getDtkItemsHome. The subscription has a screen-changed guard, a
 * success handler and an error handler, and each of them is given this task as its owner.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Reloads the first page of home items; requires the fragment's view to exist.
 */
class HomeTabOneRefreshTask(val fragment: HomeTabOneFragment) : Function0<Unit> {
    /**
     * requireActivity is called once per handler and throws if the fragment is detached.
     */
    override fun invoke() {
        (fragment.view!!.findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = true
        fragment.is_loading = false
        // Page "1" with an empty first argument. Results arrive on the main thread, and the
        // subscription is added to the activity's list.
        fragment.api.getDtkItemsHome("", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshItemsNextAction(fragment.requireActivity() as MagicBaseActivity, this))
                .subscribe(
                        RefreshSuccessAction<ProductData>(fragment.requireActivity() as MagicBaseActivity, this),
                        HomeTabOneRefreshTaskErrorAction<ProductData>(fragment.requireActivity() as MagicBaseActivity, this)
                )
                .addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)

    }
}
