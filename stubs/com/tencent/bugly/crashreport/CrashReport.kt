// Stand-in for Bugly (com.tencent.bugly.crashreport). The served AAR (4.1.9.3) carries native libraries for Android
// only, and its init reports to Bugly's hosts, which no run here may reach. Nothing is sent: the app id is kept.
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {
    @JvmField
    var appId: String? = null

    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean) {
        this.appId = appId
    }
}
