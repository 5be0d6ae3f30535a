/*
 * next is text here, unlike the numeric next of the other list replies. Category has no members;
 * it only scopes Product.
 */
package com.priremex.app.data_transfer_object

/**
 * One page of products. next, list_id and search_id are the paging keys sent back with the next
 * request; total counts the products of every page.
 */
data class ProductData(
    val items: List<CommonProductData> = emptyList(),
    val next: String = "",
    val list_id: String = "",
    val search_id: String = "",
    val total: Int = 0
) {
    /**
     * Product's children is a MutableList, so collected items can be added after it is made.
     */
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
