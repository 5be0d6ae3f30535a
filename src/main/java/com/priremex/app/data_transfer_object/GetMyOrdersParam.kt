package com.priremex.app.data_transfer_object

/**
 * The filter of the order list, kept in state as a preference.
 */
data class GetMyOrdersParam(
    val status: Int = 0,
    val time: String = ""
)
