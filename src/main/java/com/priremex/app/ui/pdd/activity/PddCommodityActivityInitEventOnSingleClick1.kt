/*
 * Scrolls the activity's recycler view back to the first item on click. Clicks are throttled
 * through the shared ViewX touch timestamp, so a click less than one second after the last
 * recorded touch is dropped.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityActivityInitEventOnSingleClick1(private val thisOnSingleClick: View, private val activity: PddCommodityActivity) {
    fun invoke() {
            // Ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            // Storing the time here gives the next click's check its starting point. For example,
            // a tap 400 ms later gives 400 < 1000 and returns.
            ViewX.touchTime = System.currentTimeMillis()

            activity.findViewById<RecyclerView>(R.id.recycler_view)
                    .scrollToPosition(0)

    }
}
