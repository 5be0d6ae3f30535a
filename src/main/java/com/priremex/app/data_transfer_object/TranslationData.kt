/*
 * Holds translations as a mutable string map; each instance gets its own empty map by default.
 */
package com.priremex.app.data_transfer_object

data class TranslationData(val translations: MutableMap<String, String> = mutableMapOf())
