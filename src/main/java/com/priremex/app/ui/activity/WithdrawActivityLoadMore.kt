/*
 * Loads the next page of balance detail records for WithdrawActivity, working from the activity's
 * next cursor, is_loading flag, adapter and subscription list. The request runs on the io
 * scheduler and delivers on the main thread. Each response first passes a guard step, then goes to
 * a success or an error handler, and each of these also receives this loader.
 */
package com.priremex.app.ui.activity

import com.priremex.app.data_transfer_object.BalanceDetailData
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class WithdrawActivityLoadMore(val activity: WithdrawActivity) : Function0<Unit> {
    override fun invoke() {
        // A next of 0 sends no request and only hands the adapter an empty list.
        if (activity.next == 0L) {
            activity.adapter.addAll(listOf())
        }else {
            activity.is_loading = false
            val subscription: Subscription = activity.api.getBalanceDetailData(activity.next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    WithdrawLoadMoreGuard<BalanceDetailData>(
                        activity,
                        true,
                        true,
                        this
                    )
                )
                .subscribe(
                    WithdrawLoadMoreSuccess<BalanceDetailData>(
                        activity,
                        true,
                        true,
                        this
                    ),
                    WithdrawLoadMoreError<BalanceDetailData>(
                        activity,
                        true,
                        true,
                        this
                    )
                )
            // Storing the subscription in the activity's list keeps it where the activity can
            // reach it later.
            subscription.addInList(activity.subscriptionList)
        }
    }
}
