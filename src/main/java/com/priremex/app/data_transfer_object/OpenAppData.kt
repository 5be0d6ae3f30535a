package com.priremex.app.data_transfer_object

data class OpenAppData(
    val android: String = ""
)
