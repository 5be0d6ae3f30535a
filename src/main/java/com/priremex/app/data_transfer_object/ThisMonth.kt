package com.priremex.app.data_transfer_object

/**
 * The same fields as LastMonth, with no defaults.
 */
data class ThisMonth(
    val level_a: Int,
    val level_b: Int,
    val user_id: Int
)
