/*
 * n_extras starts as an empty string until a parser fills it.
 */
package com.priremex.app.config_jpush

/** A push message's payload (the "JMessageExtra" JSON); n_extras holds the app's own JSON string. */
class NotificationData {
    var n_extras: String = ""
}
