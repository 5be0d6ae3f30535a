package com.priremex.app.data_transfer_object

data class AliPayData(
    val url: String? = null
)
