/*
 * Opens Invivate2Activity from MeFragment on a guarded tap that stamps the shared ViewX timestamp.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.Invivate2Activity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeInviteClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        // The timestamp belongs to ViewX, not to this view, so a recent tap on any other handler
        // also blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Logs the time since the last accepted tap, which is at least 1000 ms here.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // No extras are passed; requireActivity throws if the fragment is detached.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), Invivate2Activity::class.java, arrayOf())
        }
    }
}
