/*
 * Opens AddWxActivity from MeFragment after a guarded tap that updates the shared ViewX timestamp.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.AddWxActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds the view whose id is recorded and the fragment that starts the activity.
 */
class MeAddWxClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Recorded before starting the activity, so a second tap that arrives while it
            // launches falls inside the window.
            ViewX.touchTime = System.currentTimeMillis()

            // No extras are passed; requireActivity throws if the fragment is no longer attached.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), AddWxActivity::class.java, arrayOf())
        }
    }
}
