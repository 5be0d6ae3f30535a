package com.priremex.app.data_transfer_object

import com.alibaba.fastjson.JSONObject

/**
 * A request that a page's script asks the app to send for it; type is GET, POST or PUT.
 */
data class JsRequest(
    var url: String = "",
    var type: String = "",
    var data: Any = Any(),
    var params: JSONObject? = null,
    var isLoading: Boolean = false
)
