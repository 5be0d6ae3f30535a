package com.bridenex.agentx.data_transfer_object

/**
 * Neither list has a default, so both must be passed when constructing.
 */
data class Contributions(
    val last_month: List<LastMonth>,
    val this_month: List<ThisMonth>
)
