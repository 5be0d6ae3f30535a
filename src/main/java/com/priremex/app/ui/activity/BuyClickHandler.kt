/*
 * Debounces the buy button: a click counts only if at least 1000 ms have passed since the shared
 * ViewX touch time. It then records a "buy" event and calls selfBuy().
 */
package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BuyClickHandler(private val clickedView: View, private val commodityActivity: Commodity2Activity){
    fun onClick(){
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            commodityActivity.pushEvent("buy")
            commodityActivity.selfBuy()
        }
    }
}
