/*
 * Both the auto-shown loading footer and a tap on it call loadMore while next is non-empty. With
 * an empty cursor, adding an empty batch makes the adapter show the no-more footer.
 */
package com.priremex.app.ui.jd.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchMoreListener internal constructor(
    private val owner: SuperSearchAdapterFactory
) :
    RecyclerArrayAdapter.OnMoreListener {
    override fun onMoreShow() {
        if (owner.fragment.next.length > 0) {
            owner.fragment.loadMore()
        } else {
            owner.fragment.superSearchRecyclerAdapter.addAll(emptyList())
        }
    }

    override fun onMoreClick() {
        if (owner.fragment.next.length > 0) {
            owner.fragment.loadMore()
        } else {
            owner.fragment.superSearchRecyclerAdapter.addAll(emptyList())
        }
    }
}
