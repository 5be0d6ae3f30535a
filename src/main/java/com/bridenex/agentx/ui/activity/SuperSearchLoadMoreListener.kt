/*
 * Calls superSearchActivity.loadMore when the list shows its load-more footer; a click on the
 * footer does nothing.
 */
package com.bridenex.agentx.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchLoadMoreListener(private val superSearchActivity: SuperSearchActivity) : RecyclerArrayAdapter.OnMoreListener {
    override fun onMoreShow() {
        superSearchActivity.loadMore()
    }

    override fun onMoreClick() {
    }

}
