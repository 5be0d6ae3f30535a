/*
 * Copies the product's short title to the clipboard, records the text shown in the title view in
 * state.clipTextBySelf, and shows the copy-success toast.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.app_module.ClipboardManager

class CopyTitleAction(val product: CommonProductData,
                      val view: View,
                      val commodityActivity: CommodityActivity) {

    operator fun invoke() {
        ClipboardManager(commodityActivity).copyInClipboard(product.short_title)
        // The stored value is read from the view, not from short_title, so the two are equal only
        // while the view shows the short title.
        state.clipTextBySelf=view.findViewById<TextView>(R.id.text_title).text.toString()
        ToastUtil.toast(commodityActivity.getString(R.string.copy_success), commodityActivity)
    }
}
