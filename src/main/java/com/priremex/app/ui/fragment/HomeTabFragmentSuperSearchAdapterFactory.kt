/*
 * Builds the super search list adapter for a HomeTabFragment and wires its callbacks, each of
 * which holds the factory to reach the fragment. Row clicks and the adapter's two lambdas store
 * the chosen product in shared state before acting, so the next screen or selfBuy can read it.
 * Load-more asks the fragment for another page only while the fragment's next value is non-empty.
 */
package com.priremex.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.HomeOneAdapter
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Because the class implements the () -> HomeOneAdapter function type, an instance can be called
 * like a lambda, and each call returns a newly wired adapter.
 */
internal class HomeTabFragmentSuperSearchAdapterFactory(internal val fragment: HomeTabFragment) : () -> HomeOneAdapter {
    override fun invoke(): HomeOneAdapter {

        val homeOneAdapter =
            HomeOneAdapter(fragment.activity, HomeTabFragmentSuperSearchGoodClick(this), HomeTabFragmentSuperSearchBuyClick(this))
        homeOneAdapter.setOnItemClickListener(SuperSearchItemClickListener(homeOneAdapter, this))
        homeOneAdapter.setNoMore(R.layout.no_more)
        homeOneAdapter.setMore(R.layout.more_progress, SuperSearchMoreListener(homeOneAdapter, this))
        homeOneAdapter.addHeader(SuperSearchHeaderItemView(this))
        return homeOneAdapter
    }

    // The item click, load-more and header of this factory's adapter, in the form of the same
    // package's SuperSearchItemClick, SuperSearchMoreListener and SuperSearchHeaderView.
    class SuperSearchItemClickListener(
        private val adapter: HomeOneAdapter,
        private val owner: HomeTabFragmentSuperSearchAdapterFactory
    ) : RecyclerArrayAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            // The product is stored before either screen starts, so the opened activity finds it
            // in shared state.
            state.commonProductData = adapter.getItem(position)
            // Items that are not live open CommodityActivity with no extras, while live items open
            // RecommendProductDetailActivity and pass their product_id.
            if (!adapter.getItem(position).is_live) {
                AnkoInternals.internalStartActivity(owner.fragment.requireActivity(), CommodityActivity::class.java, arrayOf())
            } else {
                AnkoInternals.internalStartActivity(owner.fragment.requireActivity(), RecommendProductDetailActivity::class.java, arrayOf("product_id" to adapter.getItem(position).product_id))
            }
        }
    }

    class SuperSearchMoreListener(
        private val adapter: HomeOneAdapter,
        private val owner: HomeTabFragmentSuperSearchAdapterFactory
    ) : RecyclerArrayAdapter.OnMoreListener {
        override fun onMoreShow() {
            // An empty next means there is no further page, so an empty list is appended instead
            // of loading more.
            if (owner.fragment.next.isNotEmpty()) owner.fragment.loadMore() else adapter.addAll(listOf())
        }

        override fun onMoreClick() {
            if (owner.fragment.next.isNotEmpty()) owner.fragment.loadMore() else adapter.addAll(listOf())
        }
    }

    class SuperSearchHeaderItemView(private val owner: HomeTabFragmentSuperSearchAdapterFactory) : RecyclerArrayAdapter.ItemView {
        override fun onCreateView(parent: ViewGroup?): View = owner.fragment.headerView

        override fun onBindView(headerView: View?) {
        }
    }
}
