/*
 * Opens PayActivity from the Me screen when its view is tapped, unless any guarded view was
 * accepted less than a second earlier. Accepting the tap stamps ViewX.touchTime and touchViewId
 * before the launch, so the window holds even if starting the activity fails.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.PayActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MePayClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        // touchTime is shared across handlers, so taps elsewhere also restart this window. NLog
        // reports the elapsed milliseconds.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // The empty array means the PayActivity intent carries no extras.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), PayActivity::class.java, arrayOf())
        }
    }
}
