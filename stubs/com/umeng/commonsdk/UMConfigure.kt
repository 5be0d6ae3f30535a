// Stand-in for Umeng common (com.umeng.commonsdk), which no registry serves: the members this project calls.
// Nothing is sent anywhere.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmField
    var initialized = false

    @JvmStatic
    fun init(context: Context, deviceType: Int, pushSecret: String?) {
        initialized = true
    }
}
