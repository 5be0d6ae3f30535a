/*
 * Reader reads the whole object first, then builds JsRequest field by field, with fallbacks for
 * missing keys.
 */
package com.priremex.app.data_transfer_object

import com.alibaba.fastjson.annotation.JSONType
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.JSONToken
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * A request that a page's script asks the app to send for it; type is GET, POST or PUT and params
 * its query. fastjson reads it through Reader, as params is an org.json object that fastjson
 * cannot fill itself.
 */
@JSONType(deserializer = JsRequest.Reader::class)
data class JsRequest(
    val url: String = "",
    val type: String = "",
    var data: Any = Any(),
    val params: JSONObject? = null,
    val isLoading: Boolean = false
) {
    /**
     * When parseObject gives null, the result is null rather than a JsRequest.
     */
    class Reader : ObjectDeserializer {
        @Suppress("UNCHECKED_CAST")
        override fun <T> deserialze(parser: DefaultJSONParser, type: Type, fieldName: Any?): T? =
            parser.parseObject()?.run {
                // A missing url or type becomes "", missing data a bare Any and missing isLoading
                // false; params crosses to org.json through its JSON text, so {"page":1} stays
                // {"page":1}.
                JsRequest(getString("url") ?: "", getString("type") ?: "", get("data") ?: Any(),
                    getJSONObject("params")?.let { JSONObject(it.toJSONString()) }, getBooleanValue("isLoading"))
            } as T?

        override fun getFastMatchToken() = JSONToken.LBRACE
    }
}
