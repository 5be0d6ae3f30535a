package com.priremex.app.data_transfer_object

/**
 * One page of withdrawal records; next is the page to request after it. No caller reads a field of
 * an item yet (its adapter, WithDrawAdapter, is not in the tree).
 */
data class WithDrawRecData(
    val next: String = "",
    val items: List<Item> = emptyList()
) {
    class Item
}
