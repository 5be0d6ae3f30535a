/*
 * Carries an image URL with an upload flag that defaults to true.
 */
package com.priremex.app.data_transfer_object

data class UploadImageData(val url: String = "", val isUpload: Boolean = true)
