/*
 * Fetches the next page of notices for NoticesFragment. The fragment's position chooses the feed:
 * 0 uses the team feed paged by next, and any other value uses the system feed paged by sysNext.
 * The refresh success handlers write both cursors. Each request subscribes on the io scheduler and
 * delivers to its guard, success and error handlers on the main thread.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * As a () -> Unit, an instance can be passed where a no-argument callback is expected, and
 * invoking it only calls load.
 */
class NoticesLoadMore(val fragment: NoticesFragment) : () -> Unit {
    override fun invoke() = load()

    fun load() {
        if (fragment.position == 0) {
            fragment.set_loading(false)
            // A cursor of 0 sends no request and just adds an empty list to the adapter.
            if (fragment.next == 0) {
                fragment.adapter.addAll(emptyList())
            } else {
                val observable = fragment.api.getTeamNotices(fragment.next)
                val thisActivity = fragment.requireActivity() as BaseActivity
                thisActivity.showProgressDialog()
                // In RxJava 1, an exception thrown in the doOnNext guard is routed to the error
                // handler given to subscribe, so the success handler does not run.
                val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        LoadMoreTeamGuard<TeamNotice>(
                            thisActivity,
                            true,
                            this@NoticesLoadMore
                        )
                    )
                    .subscribe(
                        LoadMoreTeamSuccess(
                            thisActivity,
                            true,
                            this@NoticesLoadMore
                        ),
                        LoadMoreTeamError<TeamNotice>(thisActivity, true, this@NoticesLoadMore)
                    )
                addInList(subscription, thisActivity.subscriptionList)
            }
        } else {
            fragment.set_loading(false)
            if (fragment.sysNext == 0) {
                fragment.adapter.addAll(emptyList())
            } else {
                // The system endpoint takes the cursor as a string, so a sysNext of 20 is sent as
                // "20".
                val observable = fragment.api.getSystemNotices(fragment.sysNext.toString())
                val thisActivity = fragment.requireActivity() as BaseActivity
                thisActivity.showProgressDialog()
                val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        LoadMoreSystemGuard<TeamNotice>(
                            thisActivity,
                            true,
                            this@NoticesLoadMore
                        )
                    )
                    .subscribe(
                        LoadMoreSystemSuccess(
                            thisActivity,
                            true,
                            this@NoticesLoadMore
                        ),
                        LoadMoreSystemError<TeamNotice>(thisActivity, true, this@NoticesLoadMore)
                    )
                addInList(subscription, thisActivity.subscriptionList)
            }
        }
    }

}
