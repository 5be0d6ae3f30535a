/*
 * Builds the commodity list adapter when called as a zero-argument function, and gives it one
 * header whose view comes from the activity, so that view sits above the list items.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PddCommodityActivityAdapter2(private val activity: PddCommodityActivity) : Lambda<CommodityRecyclerAdapter>(0), Function0<CommodityRecyclerAdapter> {
    override fun invoke(): CommodityRecyclerAdapter {
        val adapter = CommodityRecyclerAdapter(activity)
        // The list header is the activity's lazily built header view
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup): View = activity.headerView

            // Binding does nothing, because the header view is returned as it is from onCreateView
            // and no per-position data is filled in.
            override fun onBindView(headerView: View) {
            }
        })
        return adapter
    }
}
