package com.priremex.app.data_transfer_object

/**
 * next is the page to request after this one; 0 means there is no further page.
 */
data class MyOrderListData(
    val items: List<Item> = emptyList(),
    val next: Long = 0
) {
    /**
     * Money fields are in hundredths (fen).
     */
    data class Item(
        val trade_id: String = "",
        val item_id: String = "",
        val image: String = "",
        val title: String = "",
        val status_name: String = "",
        val wallet_status: Boolean = false,
        val pay_price: Int = 0,
        val commission_money: Int = 0,
        val source: String = "",
        val created_at: String = ""
    )
}
