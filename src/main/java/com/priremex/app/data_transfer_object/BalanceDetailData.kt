/*
 * Every parameter has a default, so Kotlin also gives a no-argument constructor that starts from
 * these values.
 */
package com.priremex.app.data_transfer_object

/**
 * Amounts are in hundredths (fen). next is the page to request after this one; 0 ends paging.
 */
data class BalanceDetailData(
    val items: List<Item> = emptyList(),
    val next: Long = 0,
    val settle_enabled: Int = 0,
    val withdraw_min: Long = 0
) {
    data class Item(
        val created_at: String = "",
        val amount: Long = 0,
        val description: String = ""
    )
}
