/*
 * One page of products plus next, the key for the following page.
 */
package com.priremex.app.data_transfer_object

data class ClassifiedGoodsListData(
    val items: List<CommonProductData> = emptyList(),
    val next: Long = 0
)
