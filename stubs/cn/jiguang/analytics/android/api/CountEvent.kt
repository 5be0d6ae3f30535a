// Stand-in for JAnalytics (cn.jiguang.analytics), which no registry serves: the members this project calls.
package cn.jiguang.analytics.android.api

class CountEvent(val eventName: String) {
    val extras = mutableMapOf<String, String>()

    fun addExtMap(extMap: Map<String, String>?) = apply { extMap?.let { extras += it } }
}
