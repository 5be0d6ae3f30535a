/*
 * Groups last_month and this_month lists; neither has a default, so both must be supplied.
 */
package com.bridenex.agentx.data_transfer_object

import com.priremex.app.data_transfer_object.LastMonth
import com.priremex.app.data_transfer_object.ThisMonth

data class Contributions(
    val last_month: List<LastMonth>,
    val this_month: List<ThisMonth>
)
