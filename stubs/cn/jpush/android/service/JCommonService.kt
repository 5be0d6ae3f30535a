// Stand-in for JPush (cn.jpush.android), which no registry serves: the service the app subclasses. There is no
// push connection here, so it binds nothing.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
