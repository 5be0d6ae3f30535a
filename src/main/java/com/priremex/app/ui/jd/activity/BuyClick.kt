/*
 * Ignores clicks within 1000 ms of the last touch recorded in the shared ViewX fields, records
 * this click, logs a "buy" event, then runs selfBuy.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun JdCommodityActivity.buyClick(clickedView: View) {
    /* 过滤快速点击 */
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return

    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = clickedView.id
    ViewX.touchTime = System.currentTimeMillis()

    pushEvent("buy")

    selfBuy()
}
