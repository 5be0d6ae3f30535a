/*
 * Copies the text shown in the recommendation view to the clipboard, shows a toast, and stores
 * that same text in state.clipTextBySelf.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.app_module.ClipboardManager

class CopyRecommendAction(val view: View,val commodityActivity: CommodityActivity) {
    operator fun invoke() {
        ClipboardManager(commodityActivity).copyInClipboard(view.findViewById<TextView>(R.id.text_recommend))
        ToastUtil.toast("已复制",commodityActivity)
        // The view is looked up a second time, so the stored text is whatever it shows at this
        // moment.
        state.clipTextBySelf=view.findViewById<TextView>(R.id.text_recommend).text.toString()
    }
}
