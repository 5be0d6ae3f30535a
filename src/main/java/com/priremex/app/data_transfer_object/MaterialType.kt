/*
 * Each Item's select is a var, so the chosen tag can be marked in place.
 */
package com.priremex.app.data_transfer_object

/**
 * all is the cid list sent for the "全部" tag of page type 2000.
 */
data class MaterialType(
    val items: List<Item> = emptyList(),
    val all: String = ""
) {
    data class Item(
        val id: Int = 0,
        val name: String = "",
        var select: Boolean = false
    )
}
