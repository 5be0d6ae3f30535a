/*
 * Copies the product's short_title to the clipboard but stores the text_title view's displayed
 * text in state.clipTextBySelf, then toasts; the two strings differ whenever the view shows other
 * text.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.toast

import sen.yuan.magic.magic_core.app_module.ClipboardManager

class TitleCopyAction(private val data: CommonProductData, private val view: View, private val activity: Commodity2Activity) {
    fun run() {
        ClipboardManager(activity).copyInClipboard(data.short_title)
        state.clipTextBySelf = view.findViewById<TextView>(R.id.text_title).text.toString()
        activity.toast("复制成功")
    }
}
