package com.priremex.app.data_transfer_object

/**
 * Every field has a default, so a no-argument constructor exists. code is the Taobao command,
 * schema_url opens the PDD app and mobile_short_url is the PDD mobile link.
 */
data class CommandData(
    val code: String = "",
    val short_url: String = "",
    val url: String = "",
    val schema_url: String = "",
    val mobile_short_url: String = "",
    /** The promotion poster that A's share screens save with the command. */
    val image: String = ""
)
