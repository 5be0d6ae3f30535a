/*
 * Wraps a list of items, each pairing a url with three color strings that default to #000000.
 */
package com.priremex.app.data_transfer_object

data class InvivateBgData(
    val items: List<Item> = listOf()
) {
    data class Item(
        val url: String = "",
        val code_color: String = "#000000",
        val text_color: String = "#000000",
        val code_bg_color: String = "#000000",
    )
}
