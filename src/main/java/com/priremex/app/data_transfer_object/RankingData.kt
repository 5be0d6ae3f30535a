/*
 * Carries the sales ranking list that APIGetters.getDiscoverRankingData returns.
 */
package com.priremex.app.data_transfer_object

/**
 * Read through getItems() by its callers; items is private so that no getter of that name clashes.
 */
data class RankingData(
    private val items: List<CommonProductData> = emptyList()
) {
    fun getItems() = items
}
