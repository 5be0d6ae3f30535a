package com.priremex.app.data_transfer_object

/**
 * Extra facts about a Taobao item: its slide images, sales and service marks.
 */
data class MiscInfo(
    val slides: List<String> = emptyList(),
    val sales_count: Long = 0,
    val free_shipment: Boolean = false,
    val is_prepay: Boolean = false
)
