/*
 * Answer of APIGetters.getSelectedProductGroupsData; each group's flag is a var, so callers can
 * flip it on the same objects.
 */
package com.priremex.app.data_transfer_object

data class SelectedProductGroupsData(
    val groups: List<Group> = emptyList()
) {
    /**
     * Callers read is_selected both as a property and as is_selected(), so its getter carries
     * another JVM name.
     */
    data class Group(
        val id: Long = 0,
        val name: String = "",
        @get:JvmName("getIs_selected") var is_selected: Boolean = false
    ) {
        fun is_selected() = is_selected
    }
}
