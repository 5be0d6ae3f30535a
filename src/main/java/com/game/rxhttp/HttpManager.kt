/*
 * Turns an RxApi into an OkHttp request, sends it asynchronously and hands the decoded answer back
 * on the main thread. requestHttp and uploadFileListAllowNull only build the request; send adds
 * the shared headers, enqueues it, unwraps the reply and picks onResult or onError. register must
 * run first, as send reads the names it stores.
 */
package com.game.rxhttp

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.priremex.app.source.BaseCallBack
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Makes the RxApi calls. Every call carries the token under the token name given to register, and
 * the version as "AgentX/<versionName>" in the User-Agent, as the app's web views send it. Answers
 * are the backend's wrapper (status, message, data): data goes to onResult, a false status or a
 * failure to onError, both on the main thread.
 */
class HttpManager private constructor() {
    private val client = OkHttpClient()
    private val gson = Gson()
    /**
     * Callbacks are posted here because OkHttp runs onResponse and onFailure on its own threads.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Sends the api's object as query parameters for GET, as a JSON body otherwise. */
    fun <T> requestHttp(api: RxApi, callBack: BaseCallBack<T>) {
        val request = Request.Builder()
        if (api.method == "GET") {
            val url = HttpUrl.get(api.url).newBuilder()
            // The body must serialize to a JSON object; each top-level field becomes a parameter,
            // primitives as their plain text and nested objects or arrays as JSON text. A null
            // body adds none.
            api.body?.let { gson.toJsonTree(it).asJsonObject.entrySet() }?.forEach { (key, value) ->
                url.addQueryParameter(key, if (value.isJsonPrimitive) value.asString else value.toString())
            }
            request.url(url.build())
        } else {
            // A null body is sent as "{}".
            request.url(api.url).method(api.method, RequestBody.create(MediaType.get("application/json"), gson.toJson(api.body ?: Any())))
        }
        send(request, callBack)
    }

    /** Posts the files as "file" parts of one form. A success without data gives onResult(null). */
    fun uploadFileListAllowNull(files: List<File>, api: RxApi, callBack: BaseCallBack<Any>) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // Each file is one part named "file" under its own file name; with an empty list
            // build() throws, as a multipart body needs at least one part.
            files.forEach { addFormDataPart("file", it.name, RequestBody.create(MediaType.get("image/*"), it)) }
        }.build()
        send(Request.Builder().url(api.url).method(api.method, body), callBack)
    }

    private fun <T> send(request: Request.Builder, callBack: BaseCallBack<T>) {
        // The token is read on every call, so a new login applies to the next request; an empty
        // tokenName, as before register, makes header throw.
        request.header(tokenName, RxSource.getToken()).header("User-Agent", "AgentX/$versionName")
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A missing body, text that is not JSON or a reply that is not an object falls
                    // to the catch, which reports the HTTP reason phrase.
                    val wrapper = JsonParser.parseString(response.body()?.string()).asJsonObject
                    // Only a status that is boolean true counts as success; a missing status goes
                    // to onError with the message.
                    if (wrapper.get("status")?.asBoolean == true) {
                        val data = wrapper.get("data")
                        val result: T? = if (data == null || data.isJsonNull) null else gson.fromJson(data, callBack.type)
                        main.post { callBack.onResult(result) }
                    } else {
                        main.post { callBack.onError(wrapper.get("message")?.asString) }
                    }
                } catch (e: Exception) {
                    main.post { callBack.onError(response.message()) }
                }
            }
        })
    }

    companion object {
        private val instance = HttpManager()
        internal var tokenName = ""
        internal var versionName = ""

        @JvmStatic
        fun getInstance() = instance

        /** Opens the preferences named spName, where the token is kept under tokenName. */
        @JvmStatic
        fun register(app: Application, spName: String, versionName: String, tokenName: String) {
            LocalSpUtil.initSp(app, spName)
            this.versionName = versionName
            this.tokenName = tokenName
        }
    }
}
