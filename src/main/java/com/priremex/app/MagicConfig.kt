/*
 * Holds one debug flag, set to true, and returns it from isDebug().
 */
package com.priremex.app

object MagicConfig {
    private var isDebug = true
    fun isDebug(): Boolean {
        return isDebug
    }
}
