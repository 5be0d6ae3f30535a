/*
 * Click handler for the commodity title. It copies the product's short title to the clipboard,
 * records what the title view shows in shared state, and confirms with a toast. Here the state is
 * written before the toast, the reverse of the recommendation copy.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

/**
 * commonProductData is fixed at construction, so a later replacement of state.commonProductData
 * does not change what this handler copies.
 */
class CommodityTitleCopyClick(private val commonProductData: CommonProductData, private val thisView: View,private val outer: CommodityHeaderFill) {

    /**
     * short_title goes to the clipboard, but clipTextBySelf records the visible text_title text
     * instead, so the two values can differ.
     */
    suspend fun invoke(scope: CoroutineScope, view: View?)=run{
        ClipboardManager(outer.commodityActivity).copyInClipboard(commonProductData.short_title)
        state.clipTextBySelf = thisView.findViewById<TextView>(com.bridenex.agentx.R.id.text_title).text.toString()
        Toast.makeText(outer.commodityActivity, null, Toast.LENGTH_SHORT).apply {
            setText("复制成功")
            show()
        }
    }
}
