package com.priremex.app.data_transfer_object

data class TaobaoItem(
    val images: List<String> = emptyList()
)
