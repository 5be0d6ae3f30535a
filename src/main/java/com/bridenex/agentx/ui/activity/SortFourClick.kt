/*
 * On a debounced tap, selects sort mode 4 on the TypeActivity and, only if the mode changed, calls
 * refreshSort and then refresh.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SortFourClick(private val clickedView: View, private val activity: TypeActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // This returns after touchTime was updated, so a repeat tap still restarts the 500 ms
            // window.
            if (activity.sort == 4)return
            activity.sort = 4
            activity.refreshSort()
            activity.refresh()
        }
    }
}
