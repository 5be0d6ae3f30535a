/*
 * Handles the click that opens the settings web page, ignoring taps that arrive within one second
 * of the last recorded touch; the shared ViewX touch time and view id are updated before
 * navigating.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentOpenSettingsClick(private val view: View, private val fragment: FriendFragment) {
    operator fun invoke() {

    // Debounce on ViewX.touchTime: a tap 400 ms after the last one is dropped.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()

        state.url = state.userProfileData.yfd_settings_url
        AnkoInternals.internalStartActivity(fragment.requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to "发单设置"))

    }
}}
