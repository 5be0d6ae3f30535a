/*
 * Handles a copy-title click on the product screen. It puts the product's short title on the
 * clipboard, stores the displayed title text in state.clipTextBySelf, and shows a copy-success
 * toast. refreshOther.commodity serves as the context for all three steps.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

internal class Commodity2CopyTitleClick(
    private val productData: CommonProductData,
    private val applyView: View,
    private val refreshOther: Commodity2ActivityRefreshOther
) {
    suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Copies short_title, while clipTextBySelf stores the on-screen text_title text.
        ClipboardManager(refreshOther.commodity).copyInClipboard(productData.short_title)

        // Reads the text currently shown in applyView's text_title, so any formatting applied on
        // screen is what gets stored, not short_title.
        state.clipTextBySelf = applyView.findViewById<TextView>(R.id.text_title).text.toString()

        // The toast text is resolved from the copy_success resource through the same activity that
        // supplied the clipboard context.
        ToastUtil.toast(
            refreshOther.commodity.getString(R.string.copy_success),
            refreshOther.commodity
        )
    }
}
