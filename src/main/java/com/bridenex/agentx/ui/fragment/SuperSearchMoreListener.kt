/*
 * Asks the fragment's loadMore for more items whenever the adapter shows its load-more footer;
 * clicks on that footer do nothing.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchMoreListener(private val owner: SuperSearchAdapterFactory) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        owner.fragment.loadMore()
    }

    override fun onMoreClick() {

    }
}
