/*
 * Sets the owner's sort to a fixed value chosen by searchType after the shared debounce, and calls
 * refreshSort then refresh when that value changes.
 */
package com.priremex.app.ui.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SortTypeClick(private val clickedView:View,private val owner:SuperSearchFragment){
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        } else {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        }
        // Type 10 targets sort 2, type 11 targets sort 6 and type 12 targets sort 3; clicking
        // again when the target is already set does nothing.
        if (owner.searchType == 10) {
            if (owner.sort != 2) {
                owner.sort = 2
                owner.refreshSort()
                owner.refresh()
            }
        } else if (owner.searchType == 11) {
            if (owner.sort != 6) {
                owner.sort = 6
                owner.refreshSort()
                owner.refresh()
            }
        } else if (owner.searchType == 12) {
            if (owner.sort != 3) {
                owner.sort = 3
                owner.refreshSort()
                owner.refresh()
            }
        } else {
            // Any other searchType leaves sort untouched yet always runs both refresh calls.
            owner.refreshSort()
            owner.refresh()
        }
    }
}
