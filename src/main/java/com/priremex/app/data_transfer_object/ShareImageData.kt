package com.priremex.app.data_transfer_object

/**
 * A share poster: the image as Base64 text.
 */
data class ShareImageData(
    val b64: String = ""
)
