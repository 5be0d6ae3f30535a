/*
 * Reloads a CompilationActivity's product list from its first page. It clears the cursor, starts
 * the spinner and sends the same type-based request as LoadMoreAction. RefreshGuard,
 * RefreshSuccess and RefreshError then handle the response on the main thread.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ProductData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RefreshAction(val owner:CompilationActivity):()->Unit{
    override fun invoke() {
        val refreshLayout = owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setRefreshing(true)
        owner.is_loading = false
        // Clearing next before the call makes each branch below request the first page. list_id is
        // kept, so a "pddRank" refresh sends the list_id from the last response.
        owner.next=""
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
            .doOnNext(RefreshGuard(owner, true, true, this, this))
            .subscribe(RefreshSuccess(owner, true, true, this, this),
                RefreshError<ProductData>(owner, true, true, this, this))
                .addInList(owner.subscriptionList)
    }
}
