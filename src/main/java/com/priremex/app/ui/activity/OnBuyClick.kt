/*
 * On a buy click, stores the product at the clicked index in shared state, then starts the Pdd or
 * the regular self-buy flow on the activity.
 */
package com.priremex.app.ui.activity

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

internal class OnBuyClick(val factory: CompliationAdapterFactory) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        state.commonProductData = factory.activity.compliationAdapter.allData[it] as CommonProductData
        if (factory.activity.type == "pddRank") factory.activity.selfBuyPdd() else factory.activity.selfBuy()
    }
}
