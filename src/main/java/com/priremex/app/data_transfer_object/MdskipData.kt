package com.priremex.app.data_transfer_object

data class MdskipData(
    val delivery: Delivery = Delivery(),
    val consumerProtection: ConsumerProtection = ConsumerProtection()
) {
    data class Delivery(
        val postage: String = ""
    )

    data class ConsumerProtection(
        val items: List<Item> = emptyList()
    ) {
        data class Item(
            val title: String = ""
        )
    }
}
