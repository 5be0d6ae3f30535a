package com.priremex.app.data_transfer_object

/**
 * Every field has a default, so a no-argument constructor exists.
 */
data class CommandData(
    val code: String = "",
    val short_url: String = "",
    val url: String = ""
)
