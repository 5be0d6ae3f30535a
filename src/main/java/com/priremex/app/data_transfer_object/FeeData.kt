/*
 * price is a whole number and defaults to zero.
 */
package com.priremex.app.data_transfer_object

data class FeeData(
    val price: Int = 0
)
