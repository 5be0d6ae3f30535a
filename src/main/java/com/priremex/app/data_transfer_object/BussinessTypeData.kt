/*
 * is_select is the only var, so a selection can be toggled on a parsed item.
 */
package com.priremex.app.data_transfer_object

data class BussinessTypeData(
    val items: List<Item> = emptyList()
) {
    data class Item(
        val id: Long = 0,
        var is_select: Boolean = false,
        val name: String = ""
    )
}
