/*
 * Handles a click on a product by first storing it in shared state, which later steps read.
 */
package com.priremex.app.ui.activity

import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class OnGoodClick(val factory: CompliationAdapterFactory) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // PddRankOnNextAction reads the id from this shared product when it opens the share
        // screen.
        state.commonProductData = factory.activity.goodList[it] as CommonProductData
        // With no token the user is sent to the re-login screen and nothing else happens.
        if (NetSource.token.isEmpty()) {
            factory.activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else {
            if (factory.activity.type == "pddRank") {
                // For "pddRank", the binding check runs first, and its result decides between the
                // auth dialog and the share screen.
                val apiObservable = factory.activity.api.checkPddBa()
                // The dialog shown here is dismissed by PddRankOnNextAction or
                // PddRankOnErrorAction.
                factory.activity.showProgressDialog()
                // The request runs on the io scheduler and its callbacks on the main thread, so
                // they can touch views.
                val subscription = apiObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(PddRankDoOnNextAction(factory.activity as MagicBaseActivity,true, this  as OnGoodClick))
                    .subscribe(
                        PddRankOnNextAction(factory.activity as MagicBaseActivity,true, this as OnGoodClick),
                        PddRankOnErrorAction<SuperSearchData>(factory.activity as MagicBaseActivity,true, this as OnGoodClick)
                    )
                // The subscription is kept in the activity's list so the activity can reach it
                // later.
                subscription.addInList(factory.activity.subscriptionList)
            } else {
                // For other types the share screen opens directly, with searchType 10.
                factory.activity.startActivity<ShareActivity>("search_id" to factory.activity.search_id,"goods_id" to (factory.activity.compliationAdapter.allData[it] as CommonProductData).id,"searchType" to 10)
            }
        }
    }
}
