package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.ui.activity.TransformCommandActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens TransformCommandActivity behind the shared one-second gate on ViewX.touchTime.
 */
class HomeTransformClick(
    private val clickedView: View,
    private val fragment: HomeFragment
) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        // Shared 1000 ms debounce: with touchTime at 5000, a tap at 5800 is dropped and one at
        // 6000 passes.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The time is stamped before launching, so repeat taps during the launch are dropped.
            ViewX.touchTime = System.currentTimeMillis()
            // requireActivity throws if the fragment is not attached.
            AnkoInternals.internalStartActivity(
                fragment.requireActivity(),
                TransformCommandActivity::class.java,
                arrayOf<Pair<String, Any?>>()
            )
        }
    }

}
