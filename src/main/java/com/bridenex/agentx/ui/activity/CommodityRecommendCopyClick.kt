/*
 * Click handler for the recommendation text on the commodity header. It copies the text_recommend
 * view to the clipboard, confirms with a toast, and records the same text in shared state as text
 * the app copied itself.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

class CommodityRecommendCopyClick(private val thisView: View,private val outer: CommodityHeaderFill) {

    /**
     * Nothing in the body suspends, and the scope and view arguments are not read; the run block
     * returns Unit.
     */
    suspend fun invoke(scope: CoroutineScope, view: View?)=run{
        ClipboardManager(outer.commodityActivity).copyInClipboard(thisView.findViewById<TextView>(com.bridenex.agentx.R.id.text_recommend))
        Toast.makeText(outer.commodityActivity, null, Toast.LENGTH_SHORT).apply {
            setText("已复制")
            show()
        }
        // Read from the same text_recommend view passed to copyInClipboard. It is set after the
        // toast has been shown.
        state.clipTextBySelf = thisView.findViewById<TextView>(com.bridenex.agentx.R.id.text_recommend).text.toString()
    }
}
