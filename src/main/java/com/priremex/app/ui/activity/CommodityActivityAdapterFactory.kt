/*
 * Builds the list adapter for CommodityActivity and adds one header item whose view comes from the
 * activity. The factory holds the activity from construction and produces a new adapter each time
 * it is invoked as a zero-argument function.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter

internal class CommodityActivityAdapterFactory(private val activity: CommodityActivity) : Function0<CommodityRecyclerAdapter> {

    override fun invoke(): CommodityRecyclerAdapter {
        return CommodityRecyclerAdapter(activity).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(group: ViewGroup?): View {
                    // Hands back the activity's existing header view rather than inflating one, so
                    // the activity sets up what the header shows.
                    return activity.headerView
                }

                // Nothing is bound here, so the header keeps whatever content the activity gave
                // it.
                override fun onBindView(headerView: View?) {
                }
            })
        }
    }
}
