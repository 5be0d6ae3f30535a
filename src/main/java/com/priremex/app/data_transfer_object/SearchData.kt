/*
 * Wraps a found product with the platform it came from, so that EarnSearchResultAction can put
 * item in state and open its product page.
 */
package com.priremex.app.data_transfer_object

/**
 * A recognised product (from a detection, a detail request or a page bridge call). type names the
 * platform it was found on; itemId is set only by the page bridge. item is also read as getItem(),
 * so its getter carries another JVM name.
 */
data class SearchData(
    @get:JvmName("item") val item: CommonProductData = CommonProductData(),
    val type: String = "",
    val itemId: String? = null
) {
    fun getItem() = item
}
