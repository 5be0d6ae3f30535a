package com.priremex.app.data_transfer_object

data class JsTarget(
    var android_target: String = ""
)
