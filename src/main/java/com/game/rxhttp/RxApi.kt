/*
 * Holds a method, a lazily read address and the request object; setObj returns the same RxApi so
 * it can be passed straight to requestHttp.
 */
package com.game.rxhttp

/**
 * One backend call that HttpManager makes: its method, its address (read when the call is made)
 * and the object whose fields it sends, set by setObj.
 */
class RxApi(val method: String, private val address: () -> String) {
    internal var body: Any? = null
    val url: String get() = address()

    fun setObj(obj: Any?): RxApi {
        body = obj
        return this
    }
}
