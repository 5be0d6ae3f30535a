/*
 * Pairs a string value, held in a property named String, with a Valid flag.
 */
package com.priremex.app.data_transfer_object

data class OpenId(
    val String: String,
    val Valid: Boolean
)
