/*
 * Suspend extension that scrolls the fragment's recycler_view back to item 0, using the same 500
 * ms ViewX tap window as the header tabs.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 滚到顶部
 */
internal suspend fun HomeTabFragment.scrollListToTop(clickedView: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // view!! throws if the fragment has no view at this moment; scrollToPosition jumps without
        // animating.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
