/*
 * Answer of APIGetters.getShareableGroupsList; each group's is_select is a var, so the same
 * objects record which groups the user picked.
 */
package com.priremex.app.data_transfer_object

import java.io.Serializable

/**
 * The WeChat groups a product can be pushed to. Serializable, as SelectShareGroupsDialog carries it
 * in its arguments.
 */
data class ShareableGroupsData(
    val groups: List<Group> = emptyList()
) : Serializable {
    /**
     * Callers read is_select both as a property and as is_select() (Java sets it with
     * set_select), so its getter carries another JVM name.
     */
    data class Group(
        val id: Int = 0,
        val screen_name: String = "",
        @get:JvmName("getIs_select") var is_select: Boolean = false
    ) : Serializable {
        /**
         * Reads the same field as the renamed getter, so the property form and the call form
         * always agree.
         */
        fun is_select() = is_select
    }
}
