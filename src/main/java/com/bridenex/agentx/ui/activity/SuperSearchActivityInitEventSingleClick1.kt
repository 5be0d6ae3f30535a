/*
 * Scroll-to-top tap handler that scrolls the activity's recycler list back to position 0, sharing
 * its debounce state with the other handlers through ViewX.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import com.jude.easyrecyclerview.EasyRecyclerView
import com.bridenex.agentx.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchActivityInitEventSingleClick1(val p1: View, val p2: SuperSearchActivity) {
        fun onSingleClick() {
            // Drops taps within 500 ms of the last accepted one; for example, a last touch at 1000
            // ms and a tap at 1400 ms gives 400, so nothing happens.
            if (System.currentTimeMillis() - ViewX.touchTime < 500) {
                return
            }
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = p1.id
            ViewX.touchTime = System.currentTimeMillis()
            p2.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
        }

}
