package com.priremex.app.data_transfer_object

data class JumpUrl(
    val apis: Apis = Apis()
) {
    data class Apis(
        val httpsDescUrl: String = ""
    )
}
