/*
 * Has the same three fields as LastMonth, but each defaults to 0, so it can be built with no
 * arguments.
 */
package com.priremex.app.data_transfer_object

data class LastMonthX(
    val level_a: Int = 0,
    val level_b: Int = 0,
    val user_id: Int = 0
)
