/*
 * Loads the next page of JD goods using the fragment's cid, sort_name, sort and next cursor. The
 * request runs on the io scheduler and is delivered on the main thread. ActivityStillCurrentCheck
 * runs first, then LoadMoreSuccess or LoadMoreError handles the result. On success the new cursor
 * is stored for the following call, and the subscription is registered in the activity's
 * subscriptionList.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.ProductData

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class JdHomeTabLoadMore(internal val fragment: JdHomeTabFragment) : () -> Any {
    override fun invoke(): Any {
        // An empty cursor means there is no further page: empty batches are added to both lists
        // and no request is sent.
        if (fragment.next.isEmpty()) {
            fragment.superSearchRecyclerAdapter.addAll(listOf())
            return fragment.goodList.addAll(listOf())
        }

        fragment.set_loading(false)

        val activity = fragment.requireActivity() as MagicBaseActivity
        addInList(
            fragment.api.getJdGoodsList(
                fragment.cid,
                fragment.sort_name,
                fragment.sort,
                fragment.next
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    ActivityStillCurrentCheck(
                        activity,
                        true,
                        true,
                        this
                    )
                )
                .subscribe(
                    LoadMoreSuccess(activity, true, true, this),
                    LoadMoreError<ProductData>(activity, true, true, this)
                ),
            activity.subscriptionList
        )
        return Unit
    }
}
