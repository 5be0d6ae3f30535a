/*
 * Same month split as Contributions but with X element types, and both lists default to empty.
 */
package com.bridenex.agentx.data_transfer_object

import com.priremex.app.data_transfer_object.LastMonthX
import com.priremex.app.data_transfer_object.ThisMonthX

data class ContributionsX(
    val last_month: List<LastMonthX> = listOf(),
    val this_month: List<ThisMonthX> = listOf()
)
