/*
 * Fetches the next page of a CompilationActivity's product list, with owner.next as the page
 * cursor. An empty cursor ends paging. Otherwise the spinner starts and owner.type picks one of
 * three API calls. The response runs on the main thread through LoadMoreGuard and then reaches
 * LoadMoreSuccess or LoadMoreError, which update the list.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class LoadMoreAction(val owner: CompilationActivity) : () -> Unit {
    override fun invoke() {
        // An empty cursor means there is no further page, so no request is made and the adapter
        // only receives an empty batch.
        if (owner.next ==""){
            owner.compliationAdapter.addAll(listOf())
        }else {
            val refreshLayout = owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.setRefreshing(true)
            owner.is_loading = false

            // Example: with type "pddRank" and next "abc", this calls getPddItemsHome("abc",
            // list_id, "1"). Any type other than the two named ones uses getActivityItem.
            owner.api.run {
                when (owner.type) {
                    "collection"->{
                        getCollection(owner.id,owner.next)
                    }
                    "pddRank"->{
                        getPddItemsHome(owner.next,owner.list_id,"1")
                    }
                    else ->{
                        getActivityItem(owner.id,owner.next)
                    }
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(LoadMoreGuard(owner, true, true, this, this))
            .subscribe(LoadMoreSuccess(owner, true, true, this, this),
                LoadMoreError<ProductData>(owner, true, true, this, this))
                .addInList(owner.subscriptionList)
        }

    }
}
