/*
 * Supplies fragment.headerView as the adapter's header item; binding does nothing, so the header
 * shows whatever the fragment placed in that view.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SearchHeaderView(private val fragment: HomeTabFragment) : RecyclerArrayAdapter.ItemView {
    override fun onBindView(headerView: View?) {
    }

    override fun onCreateView(parent: ViewGroup?): View {
        return fragment.headerView
    }

}
