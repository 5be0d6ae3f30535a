/*
 * Holds one address, pay_url, empty by default.
 */
package com.priremex.app.data_transfer_object

data class PayPath(
    val pay_url: String = ""
)
