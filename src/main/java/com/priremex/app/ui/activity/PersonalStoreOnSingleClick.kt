/*
 * Opens PersonalStoreActivity with no extras when clicked, after calling pushEvent with "my_cms".
 * It uses the shared ViewX debounce, so a click within 1000 ms of any recorded touch does nothing.
 */
package com.priremex.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PersonalStoreOnSingleClick(private val clickedView: View, private val settingActivity: SettingActivity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Ignores clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // The touch is recorded before navigating so that a quick second tap cannot start the
        // activity twice.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        this.settingActivity.pushEvent("my_cms")
        AnkoInternals.internalStartActivity(this.settingActivity, PersonalStoreActivity::class.java, emptyArray<Pair<String, Any?>>())
    }
}
