/*
 * Wraps the brand list; labels arrives as text, so readers must parse that array themselves.
 */
package com.priremex.app.data_transfer_object

data class BrandData(
    val brands: List<Data> = emptyList()
) {
    /**
     * labels is a JSON array of strings, kept as its text.
     */
    data class Data(
        val brand_id: Long = 0,
        val name: String = "",
        val logo: String = "",
        val description: String = "",
        val labels: String = "[]"
    )
}
