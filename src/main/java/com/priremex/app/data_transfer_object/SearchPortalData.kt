package com.priremex.app.data_transfer_object

data class SearchPortalData(
    val keywords: List<String> = emptyList()
)
