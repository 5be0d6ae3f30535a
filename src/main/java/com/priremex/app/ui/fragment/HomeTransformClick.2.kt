package com.priremex.app.ui.fragment

import android.view.View

import com.priremex.app.ui.activity.TransformCommandActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens TransformCommandActivity behind the shared one-second gate on ViewX.touchTime.
 */
class HomeTransformClick constructor(private val clicked: View, private val fragment: HomeFragment) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            // The time is stamped before launching, so repeat taps during the launch are dropped.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.requireActivity().startActivity<TransformCommandActivity>()
        }
    }
}
