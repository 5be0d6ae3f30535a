/*
 * Item click handler for the super-search list: it stores the clicked product in the shared state
 * and opens PddCommodityActivity with the fragment's search_id and the item's id.
 */
package com.priremex.app.ui.pdd.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import org.jetbrains.anko.internals.AnkoInternals

internal class SuperSearchItemClickListener(
    val adapter: ClassfiedNewRecyclerAdapter,
    val holder: SuperSearchAdapterProvider
) : RecyclerArrayAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // Set before the start call. The cast throws if the item is not a CommonProductData.
        state.commonProductData = adapter.getItem(position) as CommonProductData
        // getItem is called again for the id, so the position must still be valid after the state
        // is set.
        AnkoInternals.internalStartActivity(
            holder.fragment.requireActivity(),
            PddCommodityActivity::class.java,
            arrayOf(
                "search_id" to holder.fragment.search_id,
                "goods_id" to adapter.getItem(position).id
            )
        )
    }
}
