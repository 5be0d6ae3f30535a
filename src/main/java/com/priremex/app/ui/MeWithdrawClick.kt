/*
 * Opens WithdrawActivity for the Me screen's withdraw entry. The suspend invoke operator takes a
 * coroutine scope and a view so it fits a coroutine click listener, but it uses neither. The guard
 * reads and writes only ViewX, and the launch passes an empty extras array. No event is pushed and
 * no shared state is set before the activity starts.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.WithdrawActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeWithdrawClick(private val clickedView: View, private val fragment: MeFragment) {
    suspend operator fun invoke(event: CoroutineScope, view: View?) {
        // ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Logs how many milliseconds passed since the last accepted click.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The time is global on ViewX, so this blocks clicks on every view for a second, not
            // only this one.
            ViewX.touchTime = System.currentTimeMillis()
            val activity = fragment.requireActivity()
            val activityClass = WithdrawActivity::class.java
            val params = emptyArray<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(activity, activityClass, params)
        }
    }
}
