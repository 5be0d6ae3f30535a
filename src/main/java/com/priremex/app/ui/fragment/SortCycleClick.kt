/*
 * Swaps the owner's sort between two values chosen by searchType, then calls refreshSort and
 * refresh.
 */
package com.priremex.app.ui.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SortCycleClick(private val clickedView:View,private val owner:SuperSearchFragment){
    operator fun invoke() {
        // Clicks that come within 1000 ms of the shared ViewX.touchTime are dropped. For example,
        // if the last recorded click was at 10,000 and this one is at 10,600, the gap is 600 and
        // the click is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        }
        if (owner.searchType == 10) {
            // For type 10, a sort of 4 becomes 5 and any other value becomes 4; searchTypes other
            // than 10 to 12 keep sort but still refresh.
            owner.sort = if (owner.sort == 4) 5 else 4
        } else if (owner.searchType == 11) {
            owner.sort = if (owner.sort == 3) 4 else 3
        } else if (owner.searchType == 12) {
            owner.sort = if (owner.sort == 1) 2 else 1
        }
        owner.refreshSort()
        owner.refresh()
    }
}
