/*
 * The first-page reload of PddHomeTabFragment. It marks the fragment loaded, shows the spinner,
 * clears the paging values and asks getPddCatGood for the tab's category under the current sort.
 * Each result passes Refresh2Guard in doOnNext before Refresh2Success, and failures go to
 * Refresh2Error. All three receive the activity and this task.
 */
package com.priremex.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * The fragment calls this through refresh2, from pull-to-refresh and from the sort clicks.
 */
internal class Refresh2Task(
    val fragment: PddHomeTabFragment
) : () -> Unit {

    /**
     * Refresh handler that reloads the first page, but only when the fragment is ready and visible
     * to the user.
     */
    override fun invoke() {
        // Cleared before the visibility check, so a hidden fragment still drops its loading flag.
        fragment.set_loading(false)
        if (fragment.isReady && fragment.userVisibleHint) {
            fragment.isLoaded = true
            // view!! requires the fragment's view to exist at this point.
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            // Empty cursors ask for the first page; they must be reset before the call below reads
            // them.
            fragment.next = ""
            fragment.list_id = ""
            val observable = fragment.api.getPddCatGood(
                fragment.item.id.toString(),
                "",
                fragment.sort,
                fragment.list_id,
                fragment.next
            )
            // The host must be a MagicBaseActivity, or this cast throws.
            val activity = fragment.requireActivity() as MagicBaseActivity
            // The request runs on io, results arrive on the main thread, and the subscription is
            // tracked in the activity's list.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    Refresh2Guard(
                        activity,
                        true,
                        true,
                        this
                    )
                ).subscribe(
                    Refresh2Success(
                        activity,
                        true,
                        true,
                        this
                    ),
                    Refresh2Error(
                        activity, true, true,
                        this
                    )
                ).addInList(activity.subscriptionList)
        }
    }
}
