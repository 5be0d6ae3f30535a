/*
 * Builds the fragment's product adapter on first access, with search type 12, share and buy
 * callbacks by position, row clicks, no-more and loading footers, and the sort header. Each helper
 * keeps this factory to reach the fragment.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.R
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter

internal class SuperSearchAdapterFactory(val fragment: JbHomeTabOneFragment) :
    () -> ClassfiedNewRecyclerAdapter {
    override fun invoke(): ClassfiedNewRecyclerAdapter {
        val recyclerAdapter = ClassfiedNewRecyclerAdapter(
            fragment.activity,
            12,
            SuperSearchShareFunction(this),
            SuperSearchBuyFunction(this)
        )
        recyclerAdapter.setOnItemClickListener(SuperSearchItemClickListener(recyclerAdapter, this))
        recyclerAdapter.setNoMore(R.layout.no_more)
        recyclerAdapter.setMore(R.layout.more_progress, SuperSearchMoreListener(this))
        recyclerAdapter.addHeader(SuperSearchHeaderView(this))
        return recyclerAdapter
    }

}
