/*
 * Scrolls the fragment's recycler_view to the top on a click, dropping clicks that come within 500
 * ms of ViewX.touchTime; an accepted click sets touchTime to now and records its view id.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickScroll(private val clickedView: View, private val fragment: HomeTabOneFragment) {
    fun invokeSuspend() {
        // For example, with touchTime at 1000 and a click at 1300, the gap of 300 is under 500, so
        // the click is dropped and touchTime stays 1000.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            //限制双击
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }

    }
}
