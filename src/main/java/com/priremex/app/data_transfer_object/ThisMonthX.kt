package com.priremex.app.data_transfer_object

/**
 * The same fields as LastMonthX, with zero defaults.
 */
data class ThisMonthX(
    val level_a: Int = 0,
    val level_b: Int = 0,
    val user_id: Int = 0
)
