// Stand-in for JPush (cn.jpush.android), which no registry serves: the members this project calls.
// No push service can be reached here. Tags are kept in memory. Notices reach the app's JPushMessageReceiver
// through an Intent with one of the actions below; see JPushMessageReceiver.
package cn.jpush.android.api

import android.app.NotificationManager
import android.content.Context

object JPushInterface {
    const val ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION"
    const val ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED"
    const val ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED"
    const val ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED"
    /** The extra holding the CustomMessage or NotificationMessage, or the registration id. */
    const val EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"

    @JvmField
    var initialized = false
    private val tags = mutableSetOf<String>()

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    /**
     * Tags are replaced at once in this stub, unlike JPush, which sends them to its server and
     * reports the result later to the receiver.
     */
    @JvmStatic
    fun setTags(context: Context, sequence: Int, tags: Set<String>) {
        this.tags.clear()
        this.tags += tags
    }

    @JvmStatic
    fun cleanTags(context: Context?, sequence: Int) {
        tags.clear()
    }

    @JvmStatic
    fun getAllTags(context: Context, sequence: Int): Set<String> = tags.toSet()

    @JvmStatic
    fun clearAllNotifications(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
