/*
 * Opens the collection screen from MeFragment after a guarded tap, pushing an event first.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.CollectionActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds the tapped view for its id and the fragment for events and navigation.
 */
class MeCollectionClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        // touchTime is shared by every handler, so a tap on any view within 1000 ms of another is
        // dropped. Exactly 1000 ms passes.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Stamped before navigating, so repeat taps during the launch are dropped.
            ViewX.touchTime = System.currentTimeMillis()

            fragment.pushEvent("my_shoucang")
            // CollectionActivity starts with no extras; requireActivity throws if the fragment is
            // detached.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), CollectionActivity::class.java, arrayOf())
        }
    }
}
