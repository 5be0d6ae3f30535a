package com.priremex.app.data_transfer_object

/**
 * A list of products; state keeps the collected ones in it.
 */
data class FastPurchaseListData(
    val items: MutableList<CommonProductData> = mutableListOf()
)
