package com.bridenex.agentx.ui.fragment

import androidx.fragment.app.Fragment
import com.bridenex.agentx.R
import com.priremex.app.ui.adapter.HomeOneAdapter

// Builds the adapter used for the super-search result list.
/**
 * Builds the home list adapter with click, share, load-more and header hooks. no_more shows once
 * paging ends; more_progress shows while loading. Takes a HomeTabOneFragment or a HomeTabFragment.
 */
class SuperSearchAdapterFactory(
  private val host: Fragment
) : () -> HomeOneAdapter {
  val fragment: HomeTabOneFragment get() = host as HomeTabOneFragment

  /**
   * Each call builds a new adapter bound to the same fragment.
   */
  override fun invoke(): HomeOneAdapter {
    if (host is HomeTabOneFragment) return invokeForHomeTabOne()
    val fragment = host as HomeTabFragment
    val adapter = HomeOneAdapter(fragment.activity, SearchGoodClick(fragment))
    // The listener is given the adapter it is attached to.
    adapter.setOnItemClickListener(SearchItemClick(adapter, fragment))
    adapter.setNoMore(R.layout.no_more)
    adapter.setMore(R.layout.more_progress, SearchLoadMore(fragment))
    adapter.addHeader(SearchHeaderView(fragment))
    return adapter
  }

    private fun invokeForHomeTabOne(): HomeOneAdapter {
        val adapter = HomeOneAdapter(fragment.activity, SuperSearchShareAction(this))
        adapter.setOnItemClickListener(SuperSearchItemClickListener(adapter, this))
        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, SuperSearchMoreListener(this))
        adapter.addHeader(SuperSearchHeaderView(this))
        return adapter
    }
}
