/*
 * Buy callback: stores the goodList item at position in state.commonProductData, then calls
 * selfBuy with its id and coupon_url. The position must be a valid goodList index.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

internal class SuperSearchBuyFunction(
    private val owner: SuperSearchAdapterFactory
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        state.commonProductData = owner.fragment.goodList[position] as CommonProductData
        owner.fragment.selfBuy((owner.fragment.goodList[position] as CommonProductData).id, (owner.fragment.goodList[position] as CommonProductData).coupon_url)
    }
}
