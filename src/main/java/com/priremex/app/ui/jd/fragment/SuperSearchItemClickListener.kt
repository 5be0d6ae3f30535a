/*
 * Row tap handler: reads the item from the adapter, stores it in state.commonProductData, and
 * opens JdCommodityActivity with its goods_id and coupon_url.
 */
package com.priremex.app.ui.jd.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.jd.activity.JdCommodityActivity

import org.jetbrains.anko.startActivity

internal class SuperSearchItemClickListener(
    private val adapter: ClassfiedNewRecyclerAdapter,
    private val owner: SuperSearchAdapterFactory
) :
    RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // Taps on items with showKeyWords set do nothing and leave state unchanged.
        if (adapter.getItem(position).showKeyWords) {
            return
        }
        state.commonProductData = adapter.getItem(position) as CommonProductData
        owner.fragment.requireActivity().startActivity<JdCommodityActivity>(
            "goods_id" to adapter.getItem(position).id,
            "coupon_url" to adapter.getItem(position).coupon_url
        )
    }
}
