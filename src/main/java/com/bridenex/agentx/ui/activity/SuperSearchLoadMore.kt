/*
 * Fetches the next page of super-search results for SuperSearchActivity. It builds a superSearchV2
 * request from the shared keyword in state and from the activity's sort, coupon, Tmall and cursor
 * fields, runs it on the IO scheduler and delivers the results on the main thread. Each response
 * goes first to SuperSearchLoadMoreNextAction and then to SuperSearchLoadMoreSuccessAction or
 * SuperSearchLoadMoreErrorAction. All three hold this instance so they can reach the activity.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * @description 加载更多
 */
class SuperSearchLoadMore(
    /** 外部类对象 */
    val superSearchActivity: SuperSearchActivity
) : () -> Unit {
    override fun invoke() {
        // next holds the cursor that the success action copies from the last SuperSearchData
        // response, and a failed search in SuperSearchResultAction resets it to empty; while it is
        // empty, no request is sent.
        if (superSearchActivity.next.isNotEmpty()) {//可以加载更多
            superSearchActivity.is_loading = false

            val observable = when (NetSource.token.isEmpty()) {
                true -> superSearchActivity
                    .api
                    .superSearchV2(
                        state.searchKeyword,
                        superSearchActivity.sort.toString(),
                        superSearchActivity.has_coupon,
                        superSearchActivity.only_tmall,
                        superSearchActivity.next
                    )
                false -> superSearchActivity
                    .api
                    .superSearchV2(
                        state.searchKeyword,
                        superSearchActivity.sort.toString(),
                        superSearchActivity.has_coupon,
                        superSearchActivity.only_tmall,
                        superSearchActivity.next
                    )
            }

            val subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    SuperSearchLoadMoreNextAction(
                        thisActivity = superSearchActivity,
                        loadMore = this
                    )
                )
                .subscribe(
                    SuperSearchLoadMoreSuccessAction(
                        thisActivity = superSearchActivity,
                        loadMore = this
                    ),
                    SuperSearchLoadMoreErrorAction(
                        thisActivity = superSearchActivity,
                        loadMore = this
                    )
                )
            // The subscription is added to the activity's subscriptionList, so it is tracked with
            // the activity's other requests.
            subscription.addInList(superSearchActivity.subscriptionList)
        } else {
            superSearchActivity.superSearchRecyclerAdapter.addAll(listOf<CommonProductData>())
            superSearchActivity.goodList.addAll(listOf<CommonProductData>())
            return
        }
    }

}
