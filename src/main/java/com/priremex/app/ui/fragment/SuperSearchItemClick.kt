/*
 * Opens the product for a tapped row. The item is first stored in state.commonProductData. A
 * non-live item then opens CommodityActivity with no extras. A live item opens
 * RecommendProductDetailActivity with its product_id.
 */
package com.priremex.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.HomeOneAdapter

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 超级搜索商品点击
 * */
class SuperSearchItemClick(
        private val adapter: HomeOneAdapter,
        private val owner: SuperSearchAdapterFactory
) : RecyclerArrayAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // Stored before either start; CommodityActivity is started with no extras.
        state.commonProductData = adapter.getItem(position)
        if (!adapter.getItem(position).is_live) {
            AnkoInternals.internalStartActivity(owner.fragment.requireActivity(), CommodityActivity::class.java, arrayOf())
        } else {
            // Reads the same row through allData; the cast throws ClassCastException if that item
            // is not a CommonProductData.
            AnkoInternals.internalStartActivity(owner.fragment.requireActivity(), RecommendProductDetailActivity::class.java, arrayOf("product_id" to (adapter.allData[position] as CommonProductData).product_id))
        }
    }

}
