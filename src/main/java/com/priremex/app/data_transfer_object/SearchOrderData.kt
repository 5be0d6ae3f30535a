/*
 * Wraps one order entry found by a search; it defaults to an empty Item.
 */
package com.priremex.app.data_transfer_object

data class SearchOrderData(
    val order: MyOrderListData.Item = MyOrderListData.Item()
)
