/*
 * Handles the buy action for a row: it stores that row's product from the adapter's data in shared
 * state, then calls the fragment's selfBuy.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.state

internal class HomeTabFragmentSuperSearchBuyClick(private val ui: HomeTabFragmentSuperSearchAdapterFactory) :
    (Int) -> Unit {
    override fun invoke(position: Int) {

        // Set before selfBuy runs.
        state.commonProductData = ui.fragment.superSearchRecyclerAdapter.allData[position]
        ui.fragment.selfBuy()
    }
}
