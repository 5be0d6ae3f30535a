/*
 * A singleton over one OkHttp client for asynchronous GETs. Both request methods send the URL
 * through hosted first and enqueue the call, so nothing blocks the caller.
 */
package okhttp

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** Plain GET requests to outside pages, answered through an OkhttpCallBack. */
class HttpManager private constructor() {
    private val client = OkHttpClient()

    fun getDataAsync(url: String, callBack: OkhttpCallBack) = getDataAsync(url, emptyMap(), callBack)

    /** GETs url with params added to its query. */
    fun getDataAsync(url: String, params: Map<String, String>, callBack: OkhttpCallBack) {
        // HttpUrl.get throws IllegalArgumentException for an unparseable URL, before any request
        // is made; params go after any query the URL already has.
        val builder = HttpUrl.get(hosted(url)).newBuilder()
        params.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        client.newCall(Request.Builder().url(builder.build()).build()).enqueue(callBack)
    }

    /** GETs url with these request headers. */
    fun getDataAsyncHeader(url: String, headers: Map<String, String>, callBack: OkhttpCallBack) {
        client.newCall(Request.Builder().url(hosted(url)).headers(Headers.of(headers)).build()).enqueue(callBack)
    }

    /** Taobao's h5 detail host, as the callers name it; the setting "taobao.h5.url" (a system property) points it elsewhere. */
    private fun hosted(url: String) = System.getProperty("taobao.h5.url")?.let { url.replace(TAOBAO_H5, it) } ?: url

    companion object {
        private val instance = HttpManager()
        /**
         * Anchored at the start, so only a leading http or https h5api host is swapped, and the
         * path and query stay as they were.
         */
        private val TAOBAO_H5 = Regex("^https?://h5api\\.m\\.taobao\\.com/")

        @JvmStatic
        fun getInstance() = instance
    }
}
