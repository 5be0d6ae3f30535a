package com.priremex.app.data_transfer_object

/**
 * One page of the selection portal. next is the page to request after it; 0 means none.
 */
data class SelectionData(
    val today_products: List<CommonProductData> = emptyList(),
    val next: Long = 0
)
