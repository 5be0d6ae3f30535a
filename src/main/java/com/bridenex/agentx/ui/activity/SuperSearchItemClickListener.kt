/*
 * Opens a detail screen for a tapped search result after storing that item in the shared state
 * object as commonProductData.
 */
package com.bridenex.agentx.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.adapter.SuperSearchRecyclerAdapter
import org.jetbrains.anko.startActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity

class SuperSearchItemClickListener(private val adapter: SuperSearchRecyclerAdapter, private val superSearchActivity: SuperSearchActivity) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        val instance = state
        // The cast throws if the item at this position is not a CommonProductData.
        instance.commonProductData = adapter.getItem(position) as CommonProductData
        // Items that are not live open CommodityActivity with their from value. Live items open
        // RecommendProductDetailActivity with a product_id read from adapter.allData at the same
        // position.
        if (!adapter.getItem(position).is_live) {
            superSearchActivity.startActivity<CommodityActivity>("from" to adapter.getItem(position).from)
        } else {
            superSearchActivity.startActivity<RecommendProductDetailActivity>("product_id" to adapter.allData[position].product_id)
        }
    }
}
