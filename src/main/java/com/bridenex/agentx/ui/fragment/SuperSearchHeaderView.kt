/*
 * Supplies the fragment's prebuilt headerView as an EasyRecyclerView header; binding does nothing,
 * so the header shows whatever the fragment already put in it.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchHeaderView(private val owner: SuperSearchAdapterFactory) : RecyclerArrayAdapter.ItemView {
    override fun onBindView(headerView: View?) {

    }

    override fun onCreateView(group: ViewGroup?): View {
        return owner.fragment.headerView
    }

}
