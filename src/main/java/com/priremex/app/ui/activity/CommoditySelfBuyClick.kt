package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Runs selfBuy after the same shared one-second tap check as the other handlers, but sends no
 * event.
 */
class CommoditySelfBuyClick(private val view: View, private val activity: CommodityActivity) {
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.selfBuy()
    }
}
