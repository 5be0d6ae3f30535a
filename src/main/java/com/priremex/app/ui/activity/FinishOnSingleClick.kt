/*
 * Closes the setting screen on a click, using the global ViewX debounce shared with the other
 * click handlers: a click within 1000 ms of the last recorded touch on any view is dropped,
 * otherwise the touch is recorded first.
 */
package com.priremex.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FinishOnSingleClick(private val clickedView: View, private val settingActivity: SettingActivity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Ignores clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        this.settingActivity.finish()
    }
}
