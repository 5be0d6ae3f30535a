/*
 * Selects the first tab of the fragment's recommend TabLayout, after the same shared one-second
 * ViewX debounce used by the other click handlers.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabSelectClick(
    private val clickedView: View,
    private val fragment: HomeFragment
) {

    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The timestamp is stored before the tab is selected, so a second quick tap is
            // dropped.
            ViewX.touchTime = System.currentTimeMillis()

            // The fragment's view must already exist. getTabAt returns null when there is no tab
            // 0, and ?. then skips select.
            fragment.view!!.findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(0)
                ?.select()
        }
    }
}
