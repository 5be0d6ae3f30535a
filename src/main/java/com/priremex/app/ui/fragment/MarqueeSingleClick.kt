/*
 * Makes clicks on a marquee child debounced. A click opens the child at index only when at least
 * 1000 ms have passed since the touch time shared through ViewX, and it then stores this view's id
 * and the current time there.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.util.doOpener
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 *description: 跑马灯防抖点击
 */
class MarqueeSingleClick(
    private val view: View,
    private val fragment_: HomeFragment,
    private val marquee_: PortalData.Marquee,
    private val index: Int
) {

    fun onClick() {
        // For example, with the last touch at 5000 ms and a click at 5600 ms, the 600 ms gap is
        // ignored.
        if (System.currentTimeMillis() - ViewX.getTouchTime() >= 1000) {
            NLog.e("singleClick", (System.currentTimeMillis() - ViewX.getTouchTime()))
            ViewX.setTouchViewId(view.id)
            ViewX.setTouchTime(System.currentTimeMillis())
            fragment_.doOpener(marquee_.children[index])
        }
    }
}
