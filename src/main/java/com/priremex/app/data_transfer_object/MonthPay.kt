/*
 * isSelected is a var, so the chosen month can be marked in place.
 */
package com.priremex.app.data_transfer_object

data class MonthPay(
    val month: Int = 0,
    var isSelected: Boolean = false
)
