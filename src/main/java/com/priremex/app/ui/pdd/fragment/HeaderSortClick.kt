/*
 * Click handlers for the PDD tab's sort header. Both go through sortBy, which accepts one sort
 * change per second, using the touch time that ViewX shares between views, and ignores a tap on
 * the sort already active.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** The "all" sort of the PDD tab header: sort_type 0, then reload. */
internal fun HeaderTextAllClick(view: View, fragment: PddHomeTabFragment) = sortBy(view, fragment, "0")

/** The sales sort of the PDD tab header: sort_type 6 (sales, high first), then reload. */
internal fun HeaderSalesCountClick(view: View, fragment: PddHomeTabFragment) = sortBy(view, fragment, "6")

private fun sortBy(view: View, fragment: PddHomeTabFragment, sort: String) {
    // Example: a tap 800 ms after the last recorded touch, or a tap on "6" while sort is already
    // "6", does nothing.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000 && fragment.sort != sort) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // sort is stored first because refreshSort and refresh2 both read it.
        fragment.sort = sort
        fragment.refreshSort()
        fragment.refresh2.invoke()
    }
}
