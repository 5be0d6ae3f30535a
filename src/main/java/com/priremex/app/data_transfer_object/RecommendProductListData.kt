package com.priremex.app.data_transfer_object

/**
 * next 0 means there is no further page.
 */
data class RecommendProductListData(
    val items: List<CommonProductData> = emptyList(),
    val next: Int = 0
)
