/*
 * One page of products with a string cursor in next_page; every field defaults to empty.
 */
package com.priremex.app.data_transfer_object

data class RepositorySecKill(
    val next_page: String = "",
    val products: List<CommonProductData> = emptyList()
)
