/*
 * Holds a two-level category tree: each Categorie lists Item children, whose own children are
 * plain strings.
 */
package com.priremex.app.data_transfer_object

data class CategorieData(
    val categories: List<Categorie> = emptyList()
) {
    data class Item(
        val id: Long = 0,
        val name: String = "",
        val image: String = "",
        val children: List<String> = emptyList()
    ) : java.io.Serializable

    /**
     * Only select is mutable; it defaults to false and can change after construction.
     */
    data class Categorie(
        val children: List<Item> = emptyList(),
        val id: Long = 0,
        val name: String = "",
        val image: String = "",
        var select: Boolean = false
    ) : java.io.Serializable
}
