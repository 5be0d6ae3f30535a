/*
 * The prices come as Int and default to 0, while apiStack stays null when it is absent, so callers
 * must check it before reading its first value.
 */
package com.priremex.app.data_transfer_object

/**
 * The item page answer read by the product-detail screen: the prices, and apiStack whose first
 * value holds a TaobaoProductInfo as an escaped JSON string.
 */
data class TaobaoProductData(
    val item: Item = Item(),
    val product: Product = Product(),
    val apiStack: List<ApiStack>? = null
) {
    data class Item(val price: Int = 0)

    data class Product(val minMarketPrice: Int = 0)

    data class ApiStack(val value: String? = null)
}
