/*
 * A single shared instance, created eagerly when the companion loads, holds lookups that any
 * screen can read or fill.
 */
package com.priremex.app.source

/** App-wide lookups: webEvent maps a banner title to the analytics event pushed when it is opened. */
class CommonData private constructor() {
    val webEvent = HashMap<String, String>()

    companion object {
        private val instance = CommonData()

        @JvmStatic
        fun getInstance() = instance
    }
}
