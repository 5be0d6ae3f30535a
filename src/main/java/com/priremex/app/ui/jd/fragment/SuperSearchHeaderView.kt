/*
 * Supplies the fragment's single, lazily built headerView as the list header. Binding does
 * nothing, because refreshSort repaints the header directly.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchHeaderView internal constructor(
    private val owner: SuperSearchAdapterFactory
) :
    RecyclerArrayAdapter.ItemView {

    override fun onCreateView(viewGroup: ViewGroup?): View {
        return owner.fragment.headerView
    }

    override fun onBindView(headerView: View?) {
    }
}
