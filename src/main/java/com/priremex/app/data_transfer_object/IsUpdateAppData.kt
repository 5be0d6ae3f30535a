package com.priremex.app.data_transfer_object

import java.io.Serializable

/**
 * Read-only fields; Serializable allows Java serialization. The version stays an unparsed String.
 */
data class IsUpdateAppData(
    val description: String = "",
    val is_forced: Boolean = false,
    val is_new: Boolean = false,
    val version: String = "",
    val download_url: String = "",
) : Serializable
