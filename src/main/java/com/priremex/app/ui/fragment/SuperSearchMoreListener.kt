/*
 * Drives paging for the search list. When the load-more footer is shown or tapped, it calls
 * fragment.loadMore while a next cursor exists. If the cursor is empty, as RefreshSuccess may
 * store, it passes an empty list to the adapter instead of requesting.
 */
package com.priremex.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.HomeOneAdapter

/**
 * 超级搜索 点加载更多
 * */
class SuperSearchMoreListener(
        private val adapter: HomeOneAdapter,
        private val owner: SuperSearchAdapterFactory
) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        if (owner.fragment.next.isNotEmpty()) {
            owner.fragment.loadMore()
        } else {
            adapter.addAll(listOf())
        }
    }

    override fun onMoreClick() {
        if (owner.fragment.next.isNotEmpty()) {
            owner.fragment.loadMore()
        } else {
            adapter.addAll(listOf())
        }
    }
}
