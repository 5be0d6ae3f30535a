// Stand-in for JPush (cn.jpush.android), which no registry serves: the receiver the app subclasses. It calls the
// app's overrides for the Intent it receives, as the push service would, e.g.
// Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, NotificationMessage(..)).
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE)
        // Other actions are ignored in this stub, and JPush's receiver also has callbacks, such as
        // onTagOperatorResult and onConnected, that this stub lacks.
        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID -> onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
            JPushInterface.ACTION_MESSAGE_RECEIVED -> onMessage(context, extra as CustomMessage?)
            JPushInterface.ACTION_NOTIFICATION_RECEIVED -> onNotifyMessageArrived(context, extra as NotificationMessage?)
            JPushInterface.ACTION_NOTIFICATION_OPENED -> onNotifyMessageOpened(context, extra as NotificationMessage?)
        }
    }

    open fun onRegister(context: Context?, registrationId: String?) {}

    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}

    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}

    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
}
