/*
 * Builds the search result adapter for SuperSearchActivity, running inside the activity so its
 * goodList, api and subscriptionList are reachable. Tapping an item stores that product in the
 * shared state and, if a token exists, picks a detail request by the product's from text. Each
 * request runs on an io thread, delivers on the main thread, and its subscription is added to
 * subscriptionList. After construction the adapter and refresh layout get their listeners and
 * footers.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.adapter.SuperSearchRecyclerAdapter

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Builds the search result adapter and wires the refresh layout, item clicks and paging.
 */
class SuperSearchRecyclerAdapterInit(private val activity: SuperSearchActivity) : () -> SuperSearchRecyclerAdapter {

    override fun invoke(): SuperSearchRecyclerAdapter = activity.run {
        // The callback receives the tapped position and casts that goodList element to
        // CommonProductData; any other element type throws ClassCastException here.
        SuperSearchRecyclerAdapter(activity, { i ->
            val from = (goodList[i] as CommonProductData).from
            state.commonProductData = goodList[i] as CommonProductData

            // An empty token opens the re-login screen with action logout and sends no detail
            // request, though the product was already stored.
            if (NetSource.token.isEmpty()) {
                this.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                // A null from does nothing past storing the product.
                if (from != null) {
                    when {
                        // Checks are substring matches in order, so a from containing "haodanku"
                        // never reaches the tb branch.
                        from.contains("haodanku") -> {
                            api.getHDKProductDetailData(state.commonProductData.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(HdkDetailDoOnNext(this, this@SuperSearchRecyclerAdapterInit))
                                    .subscribe(HdkDetailOnNext(this, this@SuperSearchRecyclerAdapterInit), HdkDetailOnError(this, this@SuperSearchRecyclerAdapterInit)).addInList(subscriptionList)
                        }
                        from.contains("tb") -> {
                            api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(TbDetailDoOnNext(this, this@SuperSearchRecyclerAdapterInit))
                                    .subscribe(TbDetailOnNext(this, this@SuperSearchRecyclerAdapterInit), TbDetailOnError(this, this@SuperSearchRecyclerAdapterInit)).addInList(subscriptionList)
                        }
                        else -> {
                            // A from matching neither source opens ShareActivity directly without
                            // fetching details.
                            this.startActivity<ShareActivity>()
                        }
                    }
                }


            }
        }).apply {
            // Rebinding to the activity makes findViewById look up the refresh layout in the
            // activity's view tree.
            this@run.run {
                val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
                refreshLayout.setOnRefreshListener(SuperSearchApplyLambda2(this@SuperSearchRecyclerAdapterInit))
                setOnItemClickListener(SuperSearchApplyLambda3(this@apply, this@SuperSearchRecyclerAdapterInit))
                setNoMore(R.layout.no_more)
                setMore(R.layout.more_progress, SuperSearchApplyLambda4(this@SuperSearchRecyclerAdapterInit))
            }
        }
    }
}
