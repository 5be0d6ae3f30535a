/*
 * Holds a single read-only title, which is empty when not supplied.
 */
package com.priremex.app.data_transfer_object

data class HomeMenuData(
    val title: String = ""
)
