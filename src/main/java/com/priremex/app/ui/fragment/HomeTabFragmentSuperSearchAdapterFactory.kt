package com.priremex.app.ui.fragment

import com.priremex.app.R
import com.priremex.app.ui.adapter.HomeOneAdapter

/**
 * Builds a new adapter on every call; each click handler receives this factory rather than the
 * fragment and reaches the fragment through it.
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
}
