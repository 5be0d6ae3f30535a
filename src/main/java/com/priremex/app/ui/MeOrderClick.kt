/*
 * Handles a tap on the order entry of the Me screen. After the shared one-second guard it logs a
 * my_order event, publishes the profile's order URL through state.url and opens
 * CommonWebViewActivity to show it. invoke is a suspend operator with the coroutine-scope and view
 * signature of a coroutine click listener, but it reads neither argument, so the stored view id
 * comes from the constructor.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeOrderClick(private val clickedView: View, private val fragment: MeFragment) {
    suspend operator fun invoke(event: CoroutineScope, view: View?) {
        // ignore clicks that come within a second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Record the event before navigating away.
            fragment.pushEvent("my_order")
            // The intent carries no extras, so the order URL is handed over through shared state
            // and must be set before the launch.
            state.url = state.userProfileData.order_url
            val activity = fragment.requireActivity()
            val activityClass = CommonWebViewActivity::class.java
            val params = emptyArray<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(activity, activityClass, params)
        }
    }
}
