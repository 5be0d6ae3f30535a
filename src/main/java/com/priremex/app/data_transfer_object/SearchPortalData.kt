/*
 * Answer of APIGetters.getSearchPortalData and getSearchPortalDataV2.
 */
package com.priremex.app.data_transfer_object

/**
 * The search page: its hot keywords and the help articles ("how to search").
 */
data class SearchPortalData(
    val keywords: List<String> = emptyList(),
    val faqs: List<Faq> = emptyList()
) {
    /**
     * Only the link of each article is kept.
     */
    data class Faq(
        val link: String = ""
    )
}
