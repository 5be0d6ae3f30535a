/*
 * Every field is nullable with a null default, so a missing brand, category, location or shop name
 * shows up as null.
 */
package com.priremex.app.data_transfer_object

/**
 * The brand block of an item page (the first apiStack value of TaobaoProductData).
 */
data class TaobaoProductInfo(
    val item: Item? = null,
    val seller: Seller? = null
) {
    data class Item(
        val brand: String? = null,
        val cate_name: String? = null,
        val location: String? = null
    )

    data class Seller(val shopName: String? = null)
}
