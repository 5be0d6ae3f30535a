/*
 * Loads the next page when the fragment calls it. It requests page + 1 with the current sort, runs
 * on an IO thread and delivers on the main thread. Each value passes through LoadMoreCheckAction,
 * then the page advance, then LoadMoreSuccess, and errors go to LoadMoreErrorHandler. The
 * subscription is kept in the activity's subscriptionList. Past the last page no request is made.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Its result is Unit when a request starts, otherwise whatever goodList.addAll returns.
 */
internal class FirstOrderFragmentLoadMore(val fragment:FirstOrderFragment): () -> kotlin.Any {
    override fun invoke(): kotlin.Any {
        // Loads the next page only while page < totalPage. The page is advanced only once
        // the request for it delivers a result.
        return if (fragment.page < fragment.totalPage) {
            val nextPage = fragment.page + 1
            val observable = fragment.api.getFirstOrderItem(
                nextPage,
                fragment.sort
            )
            // The dialog shown here is dismissed by LoadMoreSuccess or LoadMoreErrorHandler.
            val activity = fragment.requireActivity() as MagicBaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LoadMoreCheckAction(
                    activity, true, this
                ))
                .doOnNext { fragment.page = nextPage }
                .subscribe(
                    LoadMoreSuccess<ProductData>(
                        activity, true, this
                    ),
                    LoadMoreErrorHandler<ProductData>(
                        activity, true, this
                    )
                )
                .apply {
                    addInList(this, activity.subscriptionList)
                }
            Unit

        } else {
            // At the last page both lists get an empty addAll, so their contents stay unchanged.
            fragment.fastPurchaseRecyclerAdapter.addAll(emptyList())
            fragment.goodList.addAll(emptyList())
        }
    }

}
