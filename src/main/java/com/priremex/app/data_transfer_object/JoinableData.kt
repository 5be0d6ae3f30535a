/*
 * Carries one read-only status flag, which is false unless supplied.
 */
package com.priremex.app.data_transfer_object

data class JoinableData(
    val status: Boolean = false
)
