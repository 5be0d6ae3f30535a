/*
 * Opens IncomeDetailsActivity from MeFragment on a guarded tap, pushing an event first.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.IncomeDetailsActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeIncomeDetailsClick(private val clickedView: View, private val fragment: MeFragment) {
    /**
     * A suspend operator invoke that takes the scope and the view as plain arguments, so it is
     * called as click(scope, view); the id it records comes from clickedView.
     */
    suspend operator fun invoke(event: CoroutineScope, view: View?) {
        // ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Stamped first, so a second tap within the window is ignored even if pushing the
            // event or starting the screen throws.
            ViewX.touchTime = System.currentTimeMillis()
            // Record the income details tap before navigating away.
            fragment.pushEvent("my_shouru")
            val activity = fragment.requireActivity()
            val activityClass = IncomeDetailsActivity::class.java
            // The array is empty, so the screen starts without extras.
            val params = emptyArray<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(activity, activityClass, params)
        }
    }
}
