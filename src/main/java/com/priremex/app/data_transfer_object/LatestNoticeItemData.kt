/*
 * Wraps a nullable notice that defaults to a new NoticeItemData rather than null.
 */
package com.priremex.app.data_transfer_object

data class LatestNoticeItemData(
    val notice: NoticeItemData? = NoticeItemData()
)
