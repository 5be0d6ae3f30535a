/*
 * Builds JdHomeTabFragment's list adapter once, through the fragment's lazy delegate. It wires the
 * share and self-buy button callbacks, row taps, load-more and a single header. The button
 * callbacks look up fragment.goodList by position, while row taps read the adapter's own items, so
 * both must hold the same products in the same order. Each path first stores the chosen product in
 * the shared state and only then starts the next screen.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.jd.activity.JdCommodityActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.source.net.NetSource

class SuperSearchAdapterCreator(private val fragment: JdHomeTabFragment) :
    () -> ClassfiedNewRecyclerAdapter {
    override fun invoke(): ClassfiedNewRecyclerAdapter {
        val adapter =
            ClassfiedNewRecyclerAdapter(fragment.activity, 12,
                { i: Int ->
                    state.commonProductData = fragment.goodList[i]
                    // Sharing needs a token; without one, the login screen opens with action
                    // "logout" instead of ShareActivity.
                    if (NetSource.token.isNotEmpty()) AnkoInternals.internalStartActivity(
                        fragment.requireActivity(),
                        ShareActivity::class.java,
                        arrayOf(
                            "goods_id" to fragment.goodList[i].id,
                            "searchType" to 12
                        )
                    )
                    else
                        AnkoInternals.internalStartActivity(
                            fragment.requireActivity(),
                            YuFaDanReLoginActivity::class.java,
                            arrayOf("action" to "logout")
                        )
                },
                { i: Int ->
                    state.commonProductData = fragment.goodList[i]


                    // selfBuy checks the token itself, so this callback has no login check of its
                    // own.
                    fragment.selfBuy(fragment.goodList[i].id,fragment.goodList[i].coupon_url)
                })

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Rows marked showKeyWords ignore taps and never open JdCommodityActivity.
                if (adapter.getItem(position).showKeyWords) return
                state.commonProductData = adapter.getItem(position)
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(),
                    JdCommodityActivity::class.java,
                    arrayOf(
                        "goods_id" to adapter.getItem(
                            position
                        ).id,
                        "coupon_url" to adapter.getItem(position).coupon_url
                    )
                )
            }
        })

        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                // An empty next means there are no further pages; an empty addAll is made instead
                // of calling loadMore.
                if (fragment.next.isNotEmpty()) fragment.loadMore()
                else fragment.superSearchRecyclerAdapter.addAll(listOf())
            }

            // Tapping the more footer takes the same path as the footer appearing.
            override fun onMoreClick() {
                if (fragment.next.isNotEmpty()) fragment.loadMore()
                else fragment.superSearchRecyclerAdapter.addAll(listOf())
            }
        })

        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onBindView(headerView: View?) {
            }

            override fun onCreateView(parent: ViewGroup?): View {
                // The same headerView instance is returned each time, since the fragment builds it
                // lazily only once.
                return fragment.headerView
            }
        })

        return adapter
    }
}
