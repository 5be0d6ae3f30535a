/*
 * Debounces clicks through the shared ViewX.touchTime, which is global rather than per view: a
 * call at least 1000 ms after the last accepted one logs the gap, records clickedView's id in
 * ViewX.touchViewId and resets touchTime.
 */
package com.priremex.app.ui.fragment

import android.view.View

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class TaskNewSingleClick1(
        private val clickedView: View
) {
    suspend operator fun invoke(scope: CoroutineScope, it: View?) {
        // Ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        }
    }
}
