/*
 * A debounced click handler that calls Commodity2Activity.selfBuy() once 1000 ms have passed since
 * the shared ViewX touch time. Unlike BuyClickHandler, it pushes no event.
 */
package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

private class SelfBuyClickHandler(private val clickedView: View, private val commodityActivity: Commodity2Activity){
    fun onClick(){
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            commodityActivity.selfBuy()
        }
    }
}
