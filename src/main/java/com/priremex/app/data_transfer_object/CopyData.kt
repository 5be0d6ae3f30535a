package com.priremex.app.data_transfer_object

data class CopyData(
    val text: String = ""
)
