/*
 * Creates the list adapter for Commodity2Activity and attaches the activity's single headerView as
 * its header. onCreateView returns that same view every time, so the header must not already have
 * a parent when the list asks for it.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter

/**
 * Builds a new CommodityRecyclerAdapter on each invoke, with activity.headerView as its only
 * header.
 */
internal class  Commodity2AdapterFactory(private val activity: Commodity2Activity) :Function0<CommodityRecyclerAdapter>{
    override fun invoke(): CommodityRecyclerAdapter {
        val adapter = CommodityRecyclerAdapter(activity)
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return activity.headerView
            }

            // Left empty: nothing in the header is refreshed when it is bound.
            override fun onBindView(headerView: View?) {
            }
        })
        return adapter
    }
}
