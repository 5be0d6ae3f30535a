/*
 * Launches another app by its package name, or toasts that it is missing when the package manager
 * gives no launch intent for it.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import org.jetbrains.anko.toast

/**
 * Opens the Taobao app for the copied text, which is still on the clipboard where Taobao reads a
 * copied command. Without Taobao installed it only says so.
 */
internal fun toTaoBao(activity: Activity, text: String) {
    val intent = activity.packageManager.getLaunchIntentForPackage("com.taobao.taobao")
    if (intent == null) {
        activity.toast("您还没有安装淘宝")
        return
    }
    activity.startActivity(intent)
}
