package com.priremex.app.data_transfer_object

/**
 * One page of team or system notices. next is the page to request after this one.
 */
data class TeamNotice(
    val items: List<NoticeItemData> = emptyList(),
    val next: Int = 0
)
