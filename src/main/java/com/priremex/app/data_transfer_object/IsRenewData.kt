/*
 * Mutable Serializable fields flag an alert and expiry, keeping expired_at as unparsed text.
 */
package com.priremex.app.data_transfer_object

import java.io.Serializable

data class IsRenewData(
    var show_alert: Boolean = false,
    var has_expired: Boolean = false,
    var expired_at: String = "",
    var show_message: String = "",
) : Serializable
