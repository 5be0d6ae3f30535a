/*
 * Mutable token, registrationID and userAgent fields; one lazily built OkHttp client that stamps
 * token and userAgent on every request; and a Retrofit rebuilt only when the host changes.
 */
package sen.yuan.magic.magic_core.source.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST backend: Retrofit with Gson and RxJava 1 over one OkHttp client. The host comes from the
 * system property "api.host.url" (runs and tests point it at a local stand-in), and every request
 * carries the signed-in user's token in a "token" header and the app's version in the User-Agent.
 */
object NetSource {
    /**
     * Read on every access, so a changed property applies at the next init; the default ends in a
     * slash, which Retrofit's baseUrl needs.
     */
    val API_HOST_URL: String
        get() = System.getProperty("api.host.url", "https://api.app.example/")

    /** The scheme of API_HOST_URL, e.g. "https://", for pages on the app's own domain. */
    val METHOD: String
        get() = API_HOST_URL.substringBefore("//") + "//"

    @JvmField
    var token: String = ""

    @JvmField
    var registrationID: String = ""

    fun getToken(): String = token

    /** "AgentX/<versionName>", set by MagicBaseApp, as the apps' web views and RxHttp send it. */
    @JvmField
    var userAgent: String = ""

    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Both fields are read per request, so a later token or userAgent applies without
            // rebuilding the client; an empty one adds no header.
            if (token.isNotEmpty()) request.header("token", token)
            if (userAgent.isNotEmpty()) request.header("User-Agent", userAgent)
            chain.proceed(request.build())
        }.build()
    }

    private var retrofit: Retrofit? = null

    /** The service for apiClass, built on the current API_HOST_URL. */
    fun <T> init(apiClass: Class<T>): T {
        val host = API_HOST_URL
        // Also true on the first call, when retrofit is null. While the host stays the same, every
        // service comes from the same Retrofit.
        if (retrofit?.baseUrl()?.toString() != host) {
            retrofit = Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        }
        return retrofit!!.create(apiClass)
    }
}
