/*
 * On a debounced tap, toggles the TypeActivity sort between 6 and 5, then calls refreshSort and
 * refresh.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SortToggleClick(private val clickedView: View, private val activity: TypeActivity) {
    fun onClick() {
        // Milliseconds since the last accepted tap in any ViewX-debounced handler; below 500 the
        // tap is dropped.
        val time = System.currentTimeMillis() - ViewX.touchTime
        if (time >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Only 6 goes to 5; any other value, such as 4, goes to 6.
            activity.sort = if (activity.sort == 6) 5 else 6
            activity.refreshSort()
            activity.refresh()
        }
    }
}
