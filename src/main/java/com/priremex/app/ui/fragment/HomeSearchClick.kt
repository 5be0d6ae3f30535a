package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.ui.activity.SearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens SearchActivity behind the same shared one-second gate on ViewX.touchTime.
 */
class HomeSearchClick(
    private val clickedView: View,
    private val fragment: HomeFragment
) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        // The timestamp is stored before SearchActivity starts, so a quick double tap opens only
        // one screen.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Stamping before the launch drops a double tap that would open two search screens.
            ViewX.touchTime = System.currentTimeMillis()

            AnkoInternals.internalStartActivity(
                fragment.requireActivity(),
                SearchActivity::class.java,
                arrayOf<Pair<String, Any?>>()
            )

        }
    }
}
