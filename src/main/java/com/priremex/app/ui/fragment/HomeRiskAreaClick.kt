/*
 * Opens the fragment's risk-area popup, but only after the shared ViewX one-second click debounce
 * lets the tap through.
 */
package com.priremex.app.ui.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeRiskAreaClick(
    private val clickedView: View,
    private val fragment: HomeFragment
) {

    fun onClick() {
        // ViewX.touchTime is also updated by the other click handlers, so a tap on any of them
        // within the last second blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            fragment.showRiskAreaPopupWindow()
        }
    }
}
