/*
 * Handles a tap on a sort control for SuperSearchFragment, debounced through the shared ViewX
 * touch fields. It sets a sort code that depends on searchType, then re-sorts and refreshes.
 */
package com.priremex.app.ui.fragment

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SortClickHandler(private val targetView:View, private val fragment :SuperSearchFragment) {

    fun onClick() {
        // Taps within 1000 ms of the last recorded touch are ignored; for example, with touchTime
        // 5000, a tap at 5600 is ignored and a tap at 6000 passes.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = targetView.id
            ViewX.touchTime = System.currentTimeMillis()

            // 各平台的排序值不同
            if (fragment.searchType == 10) {
                // The reload happens only when the sort changes, so repeated taps on the selected
                // sort do nothing. searchType 10 uses 6, 11 uses 2 and 12 uses 4.
                if (fragment.sort != 6) {
                    fragment.sort = 6
                    fragment.refreshSort()
                    fragment.refresh.invoke()
                }
            } else if (fragment.searchType == 11) {
                if (fragment.sort != 2) {
                    fragment.sort = 2
                    fragment.refreshSort()
                    fragment.refresh.invoke()
                }
            } else if (fragment.searchType == 12) {
                if (fragment.sort != 4) {
                    fragment.sort = 4
                    fragment.refreshSort()
                    fragment.refresh.invoke()
                }
            } else {
                // Other search types refresh without changing sort.
                fragment.refreshSort()
                fragment.refresh.invoke()
            }
        }
   }
}
