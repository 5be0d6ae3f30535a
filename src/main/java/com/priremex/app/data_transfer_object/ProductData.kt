package com.priremex.app.data_transfer_object

/**
 * One page of products. next, list_id and search_id are the paging keys sent back with the next
 * request.
 */
data class ProductData(
    val items: List<CommonProductData> = emptyList(),
    val next: String = "",
    val list_id: String = "",
    val search_id: String = ""
) {
    class Category {
        /**
         * The portal products collected from a "search" node, handed to ProductListActivity.
         */
        data class Product(
            val children: MutableList<PortalData.SlideItem> = mutableListOf(),
            val from: String = ""
        )
    }
}
