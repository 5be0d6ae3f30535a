/*
 * Handles a tap on a list item. It stores the tapped product in shared state, then opens a detail
 * screen. pddRank lists open the pdd screen with search_id and the goods id. Other lists use
 * is_live to choose between the commodity screen and the recommended product screen.
 */
package com.priremex.app.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.pdd.activity.PddCommodityActivity

import org.jetbrains.anko.startActivity

class CompliationItemClickListener(private val adapter: ClassfiedNewRecyclerAdapter, private val activity: CompilationActivity) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // This is set before any screen opens, so selfBuy and selfBuyPdd later act on the last
        // tapped product.
        state.commonProductData = adapter.getItem(position) as CommonProductData
        if (activity.type == "pddRank") {
            activity.startActivity<PddCommodityActivity>("search_id" to activity.search_id, "goods_id" to adapter.getItem(position).id)
        }else{
            if(!adapter.getItem(position).is_live){
                activity.startActivity<CommodityActivity>("from" to adapter.getItem(position).from)
            }else{
                // Reads allData by position, where the other branches use getItem.
                activity.startActivity<RecommendProductDetailActivity>("product_id" to adapter.allData[position].product_id)
            }

        }

    }
}
