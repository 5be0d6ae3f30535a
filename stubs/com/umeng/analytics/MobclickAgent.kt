// Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: the members this project calls.
// Nothing is sent: the pages shown are kept in `resumed` and `paused` by class name, so a test can see them.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmField
    var sessionContinueMillis: Long? = null

    @JvmField
    val resumed = mutableListOf<String>()

    @JvmField
    val paused = mutableListOf<String>()

    @JvmStatic
    fun setSessionContinueMillis(millis: Long) {
        sessionContinueMillis = millis
    }

    @JvmStatic
    fun onResume(context: Context) {
        resumed += context.javaClass.name
    }

    @JvmStatic
    fun onPause(context: Context) {
        paused += context.javaClass.name
    }
}
