/*
 * Opens MyWXGroupActivity when the WX group entry on the Me screen is tapped, using the same
 * one-second window as the other Me handlers. The suspend invoke operator ignores its scope and
 * view arguments, so the recorded id comes from the view given to the constructor. Nothing is
 * written to state, and the intent carries no extras.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.MyWXGroupActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeWxGroupClick(private val clickedView: View, private val fragment: MeFragment) {
    suspend operator fun invoke(event: CoroutineScope, view: View?) {
        // ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Remember which view took the accepted click alongside its time.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // requireActivity throws if the fragment is detached; the click still counts because
            // the time was set above.
            val activity = fragment.requireActivity()
            val activityClass = MyWXGroupActivity::class.java
            val params = emptyArray<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(activity, activityClass, params)
        }
    }
}
