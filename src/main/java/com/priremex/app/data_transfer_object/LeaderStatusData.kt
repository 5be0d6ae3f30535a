/*
 * Absent flags read false and absent links empty, from the defaults.
 */
package com.priremex.app.data_transfer_object

data class LeaderStatusData(
    val show_team_upgrade: Boolean = false,
    val team_upgrade_url: String = "",
    val operate_status: Int = 0,
    val apply_url: String = ""
)
