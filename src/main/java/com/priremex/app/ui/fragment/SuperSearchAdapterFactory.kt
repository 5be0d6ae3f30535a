/*
 * Builds the HomeOneAdapter for the fragment's product list, wiring two per-item button callbacks,
 * item-click navigation, a load-more footer and a header. Each action first stores the chosen
 * product in state.commonProductData, then opens a screen or calls selfBuy, so the next step reads
 * the product from that shared state. Paging is driven by the fragment: its next value decides
 * whether loadMore runs.
 */
package com.priremex.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.HomeOneAdapter
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource

import android.view.View
import android.view.ViewGroup

class SuperSearchAdapterFactory(
    val fragment: HomeTabOneFragment)
        : () -> HomeOneAdapter {

    override fun invoke(): HomeOneAdapter {
        val adapter = HomeOneAdapter(fragment.activity,
            { index ->
                state.commonProductData = fragment.goodList[index] as CommonProductData
                // Sharing needs a logged-in user
                if (NetSource.token.isEmpty()) {
                    // An empty token means no session, so the user is sent to log in instead of
                    // sharing.
                    fragment.requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
                } else {
                    fragment.requireActivity().startActivity<ShareActivity>()
                }
            },
            { index ->
                state.commonProductData = fragment.superSearchRecyclerAdapter.allData[index] as CommonProductData
                // Runs after the state write so selfBuy sees the product just picked.
                fragment.selfBuy()
            }
        )

        adapter.apply {
            setOnItemClickListener { index ->

                state.commonProductData = adapter.getItem(index) as CommonProductData
                // Live products open the detail screen keyed by product_id; all others open
                // CommodityActivity with the item's from value.
                if (adapter.getItem(index).is_live) {
                    fragment.requireActivity().startActivity<RecommendProductDetailActivity>(
                        "product_id" to (adapter.allData[index] as CommonProductData).product_id
                    )
                } else {
                    fragment.requireActivity().startActivity<CommodityActivity>(
                        "from" to adapter.getItem(index).from
                    )
                }
            }
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // Both footer paths apply the same rule: fetch while next is non-empty;
                    // otherwise adding an empty list ends paging so the no_more footer shows.
                    if (fragment.next.isNotEmpty()) {
                        fragment.loadMore.invoke()
                    } else {
                        addAll(emptyList<CommonProductData>())
                    }
                }

                override fun onMoreClick() {
                    if (fragment.next.isNotEmpty()) {
                        fragment.loadMore.invoke()
                    } else {
                        addAll(emptyList<CommonProductData>())
                    }
                }
            })
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    // The fragment owns this view, and the same instance is returned on every
                    // call.
                    return fragment.headerView
                }

                override fun onBindView(headerView: View?) {

                }
            })
        }

        return adapter
    }
}
