/*
 * Copies the text_recommend TextView to the clipboard, records the same text in
 * state.clipTextBySelf, and confirms with a toast; run repeats all three on every call.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView

import com.bridenex.agentx.R
import com.priremex.app.source.state

import org.jetbrains.anko.toast

import sen.yuan.magic.magic_core.app_module.ClipboardManager

class RecommendCopyAction(private val view: View, private val activity: Commodity2Activity) {
    fun run() {
        ClipboardManager(activity).copyInClipboard(view.findViewById<TextView>(R.id.text_recommend))
        state.clipTextBySelf = view.findViewById<TextView>(R.id.text_recommend).text.toString()
        activity.toast("已复制")
    }
}
