/*
 * Holds one page of articles with a next value and a total count; every field defaults to an empty
 * or zero value.
 */
package com.priremex.app.data_transfer_object

data class ArticleData(
    val items: List<Item> = listOf(),
    val next: String = "",
    val total: Int = 0
) {
    /**
     * Keeps created_at and create_at, and likes and like_count, as separate fields.
     */
    data class Item(
        val author: String = "",
        val clicks: Int = 0,
        val created_at: String = "",
        val digest: String = "",
        val likes: Int = 0,
        val image: String = "",
        val title: String = "",
        val url: String = "",
        val id: Long = 0,
        val create_at: String = "",
        val turnTO: String = "",
        val like_count: Int = 0,
        val headUrl: String = "",
        val title_content: String = ""
    )
}
