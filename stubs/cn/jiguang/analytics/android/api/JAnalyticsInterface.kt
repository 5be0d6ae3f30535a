// Stand-in for JAnalytics (cn.jiguang.analytics), which no registry serves: the members this project calls.
// Nothing is sent: the events are kept in `events`, so a test can see them.
package cn.jiguang.analytics.android.api

import android.content.Context

object JAnalyticsInterface {
    @JvmField
    var initialized = false

    @JvmField
    val events = mutableListOf<CountEvent>()

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun onEvent(context: Context, event: CountEvent) {
        events += event
    }
}
