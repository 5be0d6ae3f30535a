package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.BalanceDetailData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Reloads balance details, and is invoked again after a successful withdrawal to show the new
 * balance.
 */
internal class WithdrawRefreshLambda(internal val activity: WithdrawActivity) : () -> Unit, WithdrawRefreshListener {
    override fun getOwner() = activity

    override fun invoke() {
        // Turned on here; only the success or error action turns it off, on the main thread.
        activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        activity.is_loading = false
        val args: Boolean = true
        val api = activity.api.getBalanceDetailData()
        val thisActivity: MagicBaseActivity = activity
        // Fetch runs on io and every action runs on the main thread. The subscription joins
        // subscriptionList so the activity can release it.
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                WithdrawActivityRefreshAction7<BalanceDetailData>(thisActivity, args,
                    true,
                    this@WithdrawRefreshLambda,
                    this@WithdrawRefreshLambda
                )
            )
            .subscribe(
                WithdrawRefreshHandler<BalanceDetailData>(thisActivity, args, true,
                    this@WithdrawRefreshLambda,
                    this@WithdrawRefreshLambda
                ),
                RefreshErrorAction<Any>(thisActivity, args,
                    true,
                    this@WithdrawRefreshLambda,
                    this@WithdrawRefreshLambda
                )
            )
            .addInList(thisActivity.subscriptionList)
    }
}
