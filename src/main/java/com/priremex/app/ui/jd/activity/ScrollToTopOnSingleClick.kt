/*
 * Scrolls this activity's recycler_view back to the first item, but only when 1000 ms have passed
 * since ViewX.touchTime, and then updates the shared touch id and time.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal suspend fun scrollToTopOnSingleClick(it: View, activity: JdCommodityActivity) {
    // The timestamp is shared with finishOnSingleClick, so a recent click on either one also
    // blocks the other.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        ViewX.touchTime = System.currentTimeMillis()
        // scrollToPosition jumps straight to the item without animating.
        activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
