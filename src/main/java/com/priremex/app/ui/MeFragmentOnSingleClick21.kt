/*
 * Handles a click as a suspend function: when at least 1000 ms have passed since the shared
 * ViewX.touchTime, it records the click, pushes an event, sets state.url to the earning URL and
 * opens CommonWebViewActivity.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.source.state

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentOnSingleClick21(private val view: View, private val meFragment: MeFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // Resetting the shared timestamp drops any further click within 1000 ms that checks
            // ViewX.touchTime.
            ViewX.touchTime = System.currentTimeMillis()
            meFragment.pushEvent("my_kefu")
            // Assigned before the activity starts, so the shared state already holds the earning
            // URL by then.
            state.url = state.userProfileData.earning_url
            meFragment.requireActivity()
                .startActivity<CommonWebViewActivity>("from" to "")
        }
    }
}
