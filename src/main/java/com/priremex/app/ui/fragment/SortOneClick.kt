/*
 * Sets the owner's sort to 1 after the shared one-second debounce, and refreshes only when the
 * value actually changes.
 */
package com.priremex.app.ui.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SortOneClick(private val clickedView: View,private val owner:SuperSearchFragment){
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Recording the click time here makes the next click on any handler reading
            // ViewX.touchTime wait another second.
            ViewX.touchTime = System.currentTimeMillis()
        }
        if (owner.sort != 1) {
            owner.sort = 1
            owner.refreshSort()
            owner.refresh()
        }
    }
}
