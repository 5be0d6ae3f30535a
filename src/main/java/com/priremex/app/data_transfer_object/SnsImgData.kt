/*
 * Three image URLs, each mutable and empty by default.
 */
package com.priremex.app.data_transfer_object

data class SnsImgData(
    var url1: String = "",
    var url2: String = "",
    var url3: String = ""
)
