/*
 * Opens SettingActivity from the Me screen through a suspend invoke operator. Its scope and view
 * parameters match a coroutine click listener but are not used. A tap is accepted only when a full
 * second has passed since the last accepted tap on any guarded view. Unlike the order and store
 * handlers, it pushes no event and sets nothing in state before the launch.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.SettingActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeSettingClick(private val clickedView: View, private val fragment: MeFragment) {
    suspend operator fun invoke(event: CoroutineScope, view: View?) {
        // ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Logs the elapsed milliseconds since the previous accepted click.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Stamped before the launch, so the next click is measured from this one even if
            // starting the activity fails.
            ViewX.touchTime = System.currentTimeMillis()
            val activity = fragment.requireActivity()
            val activityClass = SettingActivity::class.java
            val params = emptyArray<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(activity, activityClass, params)
        }
    }
}
