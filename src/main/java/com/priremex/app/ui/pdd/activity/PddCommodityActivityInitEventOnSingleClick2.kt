/*
 * Closes the activity on click, using the same one-second throttle on the shared ViewX timestamp
 * as the other single-click handlers.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityActivityInitEventOnSingleClick2(private val thisOnSingleClick: View, private val activity: PddCommodityActivity) {
    fun invoke() {
            // Ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()

            // The timestamp is updated before finish, so a second tap while the screen is closing
            // fails the check above.
            activity.finish()

    }
}
