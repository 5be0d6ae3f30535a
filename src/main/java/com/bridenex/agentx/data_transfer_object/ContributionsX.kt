package com.bridenex.agentx.data_transfer_object

/**
 * Both lists default to empty, so either can be omitted when constructing.
 */
data class ContributionsX(
    val last_month: List<LastMonthX> = listOf(),
    val this_month: List<ThisMonthX> = listOf()
)
