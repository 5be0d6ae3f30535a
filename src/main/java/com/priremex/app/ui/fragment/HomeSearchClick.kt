package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.ui.activity.SearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeSearchClick(
    private val clickedView: View,
    private val fragment: HomeFragment
) {

    fun onClick() {
        // The timestamp is stored before SearchActivity starts, so a quick double tap opens only
        // one screen.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            AnkoInternals.internalStartActivity(
                fragment.requireActivity(),
                SearchActivity::class.java,
                arrayOf<Pair<String, Any?>>()
            )

        }
    }
}
