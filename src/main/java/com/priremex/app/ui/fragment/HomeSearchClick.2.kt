package com.priremex.app.ui.fragment

import android.view.View

import com.priremex.app.ui.activity.SearchActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens SearchActivity behind the same shared one-second gate on ViewX.touchTime.
 */
class HomeSearchClick constructor(private val clicked: View, private val fragment: HomeFragment) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            // Stamping before the launch drops a double tap that would open two search screens.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.requireActivity().startActivity<SearchActivity>()
        }
    }
}
