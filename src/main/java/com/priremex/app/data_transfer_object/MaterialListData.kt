package com.priremex.app.data_transfer_object

/**
 * next 0 means there is no further page.
 */
data class MaterialListData(
    val items: List<CommonProductData> = emptyList(),
    val next: Long = 0
)
