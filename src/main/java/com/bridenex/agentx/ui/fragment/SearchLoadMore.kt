/*
 * Calls fragment.loadMore when the adapter reports its load-more view as shown; clicking that view
 * does nothing.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SearchLoadMore(private val fragment: HomeTabFragment) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        fragment.loadMore()
    }

    override fun onMoreClick() {

    }
}
