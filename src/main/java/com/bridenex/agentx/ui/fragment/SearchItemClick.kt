/*
 * Handles a click on a product in the HomeOneAdapter list and stores the item in
 * state.commonProductData. Live items open RecommendProductDetailActivity with their product_id;
 * other items open CommodityActivity with no extras.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.HomeOneAdapter

import org.jetbrains.anko.internals.AnkoInternals

class SearchItemClick(private val adapter: HomeOneAdapter, val fragment: HomeTabFragment) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        state.commonProductData = adapter.getItem(position)
        if (adapter.getItem(position).is_live) {

            // product_id is read from adapter.allData at the same position passed to getItem, so
            // both must refer to the same item.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), RecommendProductDetailActivity::class.java, arrayOf<Pair<String, Any?>>("product_id" to (adapter.allData[position] as CommonProductData).product_id))
        } else {
            AnkoInternals.internalStartActivity(fragment.requireActivity(), CommodityActivity::class.java, arrayOf<Pair<String, Any?>>())

        }
    }

}
