/*
 * Returns owner.fragment.headerView each time the adapter creates its header, and binds nothing to
 * it.
 */
package com.priremex.app.ui.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchHeaderView(
        private val owner: SuperSearchAdapterFactory
) : RecyclerArrayAdapter.ItemView {

    override fun onBindView(headerView: View?) {
    }

    override fun onCreateView(parent: ViewGroup?): View {
        return owner.fragment.headerView
    }

}
