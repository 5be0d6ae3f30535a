/*
 * Adapts the activity's lazily built header view into a list header: creation hands back that one
 * shared view, and binding does nothing.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class HeaderItemView(private var activity: PddCommodityActivity) : RecyclerArrayAdapter.ItemView {

    override fun onBindView(headerView: View?) {
    }

    override fun onCreateView(parent: ViewGroup?): View {

        return activity.headerView
    }
}
