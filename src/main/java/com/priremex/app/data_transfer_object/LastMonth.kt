/*
 * Holds two level counts and a user id, all required at construction.
 */
package com.priremex.app.data_transfer_object

data class LastMonth(
    val level_a: Int,
    val level_b: Int,
    val user_id: Int
)
