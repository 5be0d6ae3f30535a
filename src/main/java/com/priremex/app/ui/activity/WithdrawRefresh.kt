/*
 * Reloads the withdraw screen's balance details: it turns on refresh_layout's spinner, clears
 * activity.is_loading, then subscribes to api.getBalanceDetailData with WithdrawRefreshGuard in
 * doOnNext, WithdrawRefreshHandler on success and RefreshErrorAction on error. As a () -> Unit it
 * works as a plain callback, and the same instance is handed to each action both as the refresh
 * function and as the listener.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.BalanceDetailData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Reloads balance details, and is invoked again after a successful withdrawal to show the new
 * balance.
 */
internal class WithdrawRefresh(internal val activity: WithdrawActivity) : () -> Unit, WithdrawRefreshListener {
    /**
     * Lets code that holds only a WithdrawRefreshListener reach the activity this refresh reloads.
     */
    override fun getOwner() = activity

    /**
     * Each call starts a new request and adds another subscription to subscriptionList; an earlier
     * request still in flight is not cancelled here.
     */
    override fun invoke() {
        // Turned on here; only the success or error action turns it off, on the main thread.
        activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        activity.is_loading = false
        // Fetch runs on io and every action runs on the main thread. The subscription joins
        // subscriptionList so the activity can release it.
        activity.api.getBalanceDetailData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                WithdrawRefreshGuard<BalanceDetailData>(activity, true,
                    true,
                    this@WithdrawRefresh,
                    this@WithdrawRefresh
                )
            )
            .subscribe(
                WithdrawRefreshHandler<BalanceDetailData>(activity, true, true,
                    this@WithdrawRefresh,
                    this@WithdrawRefresh
                ),
                RefreshErrorAction<Any>(activity, true,
                    true,
                    this@WithdrawRefresh,
                    this@WithdrawRefresh
                )
            )
            .addInList(activity.subscriptionList)
    }
}
