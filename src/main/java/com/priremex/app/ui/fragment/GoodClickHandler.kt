/*
 * Opens a product when a search result is tapped, choosing the route by login state and
 * owner.searchType. The tapped item is stored in state.commonProductData before any branch. Search
 * type 10 fetches product detail through owner.api on an IO thread and handles the result on the
 * main thread, with the handlers chosen by the item's from value. Types 11 and 12 go straight to
 * ShareActivity with ids as extras. Every request started here is added to the activity's
 * subscriptionList.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Handles a click on position item of owner.goodList.
 */
class GoodClickHandler(private val owner: SuperSearchFragment) : Function1<Int, Unit> {
    val fragment get() = owner

    /**
     * item is an index into owner.goodList and must be within its bounds. An empty token sends the
     * user to login instead. Search types other than 10, 11 and 12 do nothing.
     */
    override fun invoke(item: Int) {
        val from = owner.goodList[item].from
        state.commonProductData = owner.goodList[item]
        if (NetSource.token.isEmpty()) {
            owner.requireActivity().startActivity<YuFaDanReLoginActivity>()
        } else if (owner.searchType == 10) {
            // A from value containing "haodanku" is checked first and uses the HDK detail API. One
            // containing "tb" uses the Taobao search API, and any other non-null value opens
            // ShareActivity without extras. A null from does nothing.
            if (from != null) {
                if (from.contains("haodanku")) {
                    val activity = owner.requireActivity() as BaseActivity
                    owner.api.getHDKProductDetailData(state.commonProductData.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(ActivityChangeGuard(activity, true, true, this, from))
                            .subscribe(ResponseWrapperHandler(activity, true, true, this, from), ErrorToastHandler<Any>(activity, true, true, this, from))
                            .addInList(activity.subscriptionList)
                } else if (from.contains("tb")) {
                    val activity = owner.requireActivity() as BaseActivity
                    owner.api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(TbDetailActivityGuard(activity, true, true, this, from))
                            .subscribe(TbDetailResponseHandler(activity, true, true, this, from), TbDetailErrorToastHandler<Any>(activity, true, true, this, from))
                            .addInList(activity.subscriptionList)
                } else {
                    owner.requireActivity().startActivity<ShareActivity>()
                }
            }
        } else if (owner.searchType == 11) {
            owner.requireActivity().startActivity<ShareActivity>("search_id" to owner.search_id, "goods_id" to owner.goodList[item].id, "searchType" to owner.searchType)
        } else if (owner.searchType == 12) {
            owner.requireActivity().startActivity<ShareActivity>("goods_id" to owner.goodList[item].id, "searchType" to owner.searchType)
        }
    }
}
