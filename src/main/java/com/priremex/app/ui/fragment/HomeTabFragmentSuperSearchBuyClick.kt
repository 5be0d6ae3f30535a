package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

internal class HomeTabFragmentSuperSearchBuyClick(private val ui: HomeTabFragmentSuperSearchAdapterFactory) :
    (Int) -> Unit {
    override fun invoke(position: Int) {

        // Set before selfBuy runs; the cast throws if this item isn't a CommonProductData.
        state.commonProductData = ui.fragment.superSearchRecyclerAdapter.allData[position] as CommonProductData
        ui.fragment.selfBuy()
    }
}
