package com.priremex.app.data_transfer_object

data class SearchOrderData(
    val order: Order = Order()
) {
    /**
     * Money fields are in hundredths (fen).
     */
    data class Order(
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
