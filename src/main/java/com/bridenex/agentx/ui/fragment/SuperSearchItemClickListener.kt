/*
 * Opens a detail screen when a product row is tapped. The tapped item is first stored in the
 * shared state.commonProductData. Its is_live flag then picks the screen: CommodityActivity, given
 * the item's from value, or RecommendProductDetailActivity, given its product_id. An item that is
 * not a CommonProductData throws ClassCastException.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.HomeOneAdapter
import org.jetbrains.anko.startActivity

class SuperSearchItemClickListener(private val adapter: HomeOneAdapter, private val owner: SuperSearchAdapterFactory) : RecyclerArrayAdapter.OnItemClickListener {

    override fun onItemClick(i: Int) {
        state.commonProductData = adapter.getItem(i) as CommonProductData
        if (!adapter.getItem(i).is_live) {//For 非直播
            owner.fragment.requireActivity().startActivity<CommodityActivity>("from" to adapter.getItem(i).from)
        } else {//For 直播
            owner.fragment.requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to (adapter.allData[i] as CommonProductData).product_id)
        }
    }
}
