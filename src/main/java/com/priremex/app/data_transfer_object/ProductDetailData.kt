/*
 * Wraps a single product under the item key, empty by default.
 */
package com.priremex.app.data_transfer_object

data class ProductDetailData(
    val item: CommonProductData = CommonProductData()
)
