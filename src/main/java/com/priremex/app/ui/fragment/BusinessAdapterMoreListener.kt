/*
 * Load-more callbacks for the article adapter. Showing and clicking the more footer behave the
 * same way. A non-empty `next` cursor asks the fragment for another page through `articles()`. An
 * empty cursor hands the adapter an empty list instead of sending a request.
 */
package com.priremex.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

internal class BusinessAdapterMoreListener(private val factory: BusinessAdapterFactory) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        if (factory.fragment.next.isNotEmpty()) {
            factory.fragment.articles()
        } else {
            factory.fragment.businessAdapter.addAll(listOf())
        }
    }

    override fun onMoreClick() {
        if (factory.fragment.next.isNotEmpty()) {
            factory.fragment.articles()
        } else {
            factory.fragment.businessAdapter.addAll(listOf())
        }
    }
}
