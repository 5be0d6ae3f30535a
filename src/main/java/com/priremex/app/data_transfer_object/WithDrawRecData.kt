/*
 * Answer of RxApiSource.withdrawRecord; amount is a Long, and created_at is kept as the string the
 * server sent.
 */
package com.priremex.app.data_transfer_object

/**
 * One page of withdrawal records; next is the page to request after it.
 */
data class WithDrawRecData(
    val next: String = "",
    val items: List<Item> = emptyList()
) {
    data class Item(
        val created_at: String = "",
        val amount: Long = 0,
        val description: String = ""
    )
}
