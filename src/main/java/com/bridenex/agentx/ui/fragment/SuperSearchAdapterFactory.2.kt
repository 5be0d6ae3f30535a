package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.R
import com.bridenex.agentx.ui.adapter.HomeOneAdapter

/**
 * Builds the home list adapter with click, share, load-more and header hooks. no_more shows once
 * paging ends; more_progress shows while loading.
 */
class SuperSearchAdapterFactory(val fragment: HomeTabOneFragment) : Function0<HomeOneAdapter> {

    override fun invoke(): HomeOneAdapter {
        val adapter = HomeOneAdapter(fragment.activity, SuperSearchShareAction(this))
        adapter.setOnItemClickListener(SuperSearchItemClickListener(adapter, this))
        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, SuperSearchMoreListener(this))
        adapter.addHeader(SuperSearchHeaderView(this))
        return adapter
    }
}
