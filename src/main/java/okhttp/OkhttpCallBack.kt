/*
 * Turns OkHttp's background callbacks into two main-thread methods for subclasses.
 */
package okhttp

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Answer of an HttpManager request, given on the main thread: the body text, or the failure. */
abstract class OkhttpCallBack : Callback {
    abstract fun onUi(result: String?)

    abstract fun onError(e: IOException?)

    override fun onFailure(call: Call, e: IOException) {
        main.post { onError(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            // A body read that fails after the headers arrive goes to onError, like a network
            // failure. Any status code, 4xx and 5xx included, reaches onUi, and a missing body
            // gives null.
            response.body()?.string()
        } catch (e: IOException) {
            return onFailure(call, e)
        }
        main.post { onUi(body) }
    }

    private companion object {
        val main = Handler(Looper.getMainLooper())
    }
}
