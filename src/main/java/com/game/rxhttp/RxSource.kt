/*
 * Keeps the token in memory; while it is empty, getToken reads the stored one again on every call,
 * so setToken("") falls back to it.
 */
package com.game.rxhttp

/**
 * The token that HttpManager sends. Until the login sets it, the one stored under the token name
 * given to HttpManager.register is used.
 */
object RxSource {
    private var token = ""

    @JvmStatic
    fun setToken(token: String) {
        this.token = token
    }

    @JvmStatic
    fun getToken(): String = token.ifEmpty { LocalSpUtil.getString(HttpManager.tokenName) }
}
