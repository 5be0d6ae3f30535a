/*
 * Shows an alert naming a found product; confirming stores it and opens its detail screen, and
 * cancelling does nothing.
 */
package com.bridenex.agentx.ui.widget

import android.app.Activity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

/**
 * The product a search of copied text found: "查看" opens its detail screen.
 */
object SearchDialog {
    fun show(activity: Activity, item: CommonProductData) {
        activity.alert("检测到商品：\n${item.title}") {
            positiveButton("查看") {
                // The product travels through the shared state, not the intent, so it is set
                // before the screen starts.
                state.commonProductData = item
                activity.startActivity<CommodityActivity>("from" to item.from)
            }
            negativeButton("取消") {}
        }.show()
    }
}
