/*
 * Serializable, so it can be put into an Intent or Bundle as an extra.
 */
package com.priremex.app.data_transfer_object

data class CommentData(
    val text: String = ""
) : java.io.Serializable
