/*
 * isSelect is a var, so a picked image can be marked in place.
 */
package com.priremex.app.data_transfer_object

data class ImageSelectData(
    val url: String = "",
    var isSelect: Boolean = false
)
