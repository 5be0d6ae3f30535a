/*
 * Switches the owner's fragment to descending 30-day sales order and reloads it, after a shared
 * one-second debounce.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Switches to sorting by 30-day sales; clicks within a second of the last one are ignored
internal class SalesSortClick (val clickedView: View, val owner: JdHomeTabHeaderView) {
    fun onSingleClick() {
        // ViewX.touchTime is also set by the price sort click, so a tap on either within 1000 ms
        // blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000)
            return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // If the list is already sorted by sales, nothing is reloaded, and the direction never
        // flips.
        if (owner.fragment.sort_name != "inOrderCount30DaysSku") {
            owner.fragment.sort_name = "inOrderCount30DaysSku"
            owner.fragment.sort = "desc"
            owner.fragment.refreshSort()
            owner.fragment.refresh2()
        }
    }
}
