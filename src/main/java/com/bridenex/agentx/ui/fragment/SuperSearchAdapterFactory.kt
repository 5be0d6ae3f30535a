package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.R
import com.bridenex.agentx.ui.adapter.HomeOneAdapter

// Builds the adapter used for the super-search result list.
internal class SuperSearchAdapterFactory(
  private val fragment: HomeTabFragment
) : () -> HomeOneAdapter {
  /**
   * Each call builds a new adapter bound to the same fragment.
   */
  override fun invoke(): HomeOneAdapter {
    val adapter = HomeOneAdapter(fragment.activity, SuperSearchContentFunction(fragment))
    // The listener is given the adapter it is attached to.
    adapter.setOnItemClickListener(SuperSearchItemClickListener(adapter, fragment))
    adapter.setNoMore(R.layout.no_more)
    adapter.setMore(R.layout.more_progress, SuperSearchMoreListener(fragment))
    adapter.addHeader(SuperSearchHeaderItemView(fragment))
    return adapter
  }
}
