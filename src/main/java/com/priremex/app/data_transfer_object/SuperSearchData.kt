/*
 * items is a MutableList, so callers can change it in place, which team_products does not allow.
 */
package com.priremex.app.data_transfer_object

/**
 * One page of search results. next, list_id and search_id are the paging keys sent back with the
 * next request. team_products are the team's own picks, shown ahead of items. isBind 2 means the
 * PDD account is not filed yet, and schema_url opens the filing page. Callers read isBind both as
 * a property and as isBind(), so its getter carries another JVM name.
 */
data class SuperSearchData(
    val items: MutableList<CommonProductData> = mutableListOf(),
    val team_products: List<CommonProductData> = emptyList(),
    val next: String = "",
    val list_id: String = "",
    val search_id: String = "",
    @get:JvmName("getIsBind") val isBind: Int = 0,
    val schema_url: String = ""
) {
    /**
     * Returns the same field as the renamed getter; compare the result with 2 to tell whether
     * filing is still needed.
     */
    fun isBind() = isBind
}
