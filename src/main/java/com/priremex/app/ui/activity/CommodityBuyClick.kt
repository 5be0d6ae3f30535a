/*
 * Handles a tap on the buy control: a tap within 1000 ms of the last recorded tap in shared ViewX
 * state is dropped, otherwise it records this view, sends "buy" and calls selfBuy.
 */
package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommodityBuyClick(private val view: View, private val activity: CommodityActivity) {
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.pushEvent("buy")
        activity.selfBuy()
    }
}
