/*
 * Performs the first load of a fragment's category goods, once, and only when the fragment is
 * ready and visible. It resets the paging cursors, shows the spinner and requests on the IO
 * scheduler. Results are handled on the main thread by RefreshGuard, RefreshSuccess and
 * RefreshError, which receive this task so RefreshSuccess can reach the fragment. The subscription
 * joins the host activity's subscriptionList.
 */
package com.priremex.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RefreshTask(
    val fragment: PddHomeTabFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.set_loading(false)
        // set_loading(false) runs even when this check fails, so a call while hidden or not ready
        // loads nothing, and a later invoke is needed.
        if (fragment.isReady && fragment.userVisibleHint) {
            if (!fragment.isLoaded) {
                // isLoaded is set before the request starts, so later calls are ignored even if
                // this request fails.
                fragment.isLoaded = true
                fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setRefreshing(true)
                // Clearing next and list_id sends empty cursors instead of those left over from
                // earlier pages.
                fragment.next = ""
                fragment.list_id = ""
                fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort, fragment.list_id, fragment.next)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(RefreshGuard(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        task = this))
                    .subscribe(RefreshSuccess(
                        fragment.requireActivity() as MagicBaseActivity,
                        true,
                        true,
                        task = this),
                        RefreshError(
                            fragment.requireActivity() as MagicBaseActivity,
                            true,
                            true,
                            task = this))
                    .addInList(
                        (fragment.requireActivity() as MagicBaseActivity).subscriptionList
                    )
            }
        }
    }

}
