/*
 * Load-more listener for the super-search list: both showing and clicking the more view call
 * loadMore when next is non-empty, and otherwise add an empty list to the adapter.
 */
package com.priremex.app.ui.pdd.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchMoreListener internal constructor(
    val holder: SuperSearchAdapterProvider
) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        if (holder.fragment.next.isNotEmpty())
            holder.fragment.loadMore.invoke()
        else holder.fragment.superSearchRecyclerAdapter.addAll(listOf())
    }

    override fun onMoreClick() {
        if (holder.fragment.next.isNotEmpty())
            holder.fragment.loadMore.invoke()
        else holder.fragment.superSearchRecyclerAdapter.addAll(listOf())
    }
}
