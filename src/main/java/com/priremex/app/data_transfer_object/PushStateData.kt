/*
 * Two immutable push-state flags, both false when not supplied.
 */
package com.priremex.app.data_transfer_object

data class PushStateData(
        val has_pushed: Boolean = false,
        val has_sns_pushed: Boolean = false
)
