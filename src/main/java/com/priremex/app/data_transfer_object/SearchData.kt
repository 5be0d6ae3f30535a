package com.priremex.app.data_transfer_object

/**
 * A recognised product (from a detection, a detail request or a page bridge call). type names the
 * platform it was found on; itemId is set only by the page bridge.
 */
data class SearchData(
    val item: CommonProductData = CommonProductData(),
    val type: String = "",
    val itemId: String? = null
)
