/*
 * One page of push records; each Item carries its display fields and a numeric status.
 */
package com.priremex.app.data_transfer_object

data class ShareRecordsData(
    val items: List<Item> = emptyList()
) {
    /**
     * status below 2 means the push can still be cancelled.
     */
    data class Item(
        val id: Long = 0,
        val title: String = "",
        val image: String = "",
        val created_at: String = "",
        val status_name: String = "",
        val status: Int = 0,
        val is_sns: Boolean = false
    )
}
