/*
 * Singleton debug flag: both the initializer and the init block set it to true.
 */
package com.bridenex.agentx

object MagicConfig {
    private var isDebug: Boolean = true
    init {
        isDebug = true
    }
    fun isDebug(): Boolean {
        return isDebug
    }

}
