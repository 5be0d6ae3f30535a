// Stand-in for JPush (cn.jpush.android), which no registry serves: the members this project calls.
package cn.jpush.android.api

import java.io.Serializable

/** A notice as it is shown: its text and the app's extras (JSON). */
class NotificationMessage(var notificationContent: String, var notificationExtras: String) : Serializable
