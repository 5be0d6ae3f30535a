package com.priremex.app.data_transfer_object

import java.io.Serializable

/**
 * Read-only fields; Serializable allows Java serialization. The version stays an unparsed String.
 * is_new is read both as a property and as is_new(), so its getter carries another JVM name.
 */
data class IsUpdateAppData(
    val description: String = "",
    val is_forced: Boolean = false,
    @get:JvmName("getIs_new") val is_new: Boolean = false,
    val version: String = "",
    val download_url: String = "",
    val sub_version: Int = 0,
) : Serializable {
    fun is_new() = is_new
}
