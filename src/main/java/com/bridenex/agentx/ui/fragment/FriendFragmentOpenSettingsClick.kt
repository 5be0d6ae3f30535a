/*
 * Handles the tap that opens the posting-settings web page: after the shared debounce it copies
 * the profile's settings URL into state.url and starts CommonWebViewActivity from the fragment's
 * activity.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Opens the settings web page. state.url must be set before the activity starts, and "from" is
 * passed as an extra.
 */
class FriendFragmentOpenSettingsClick(private val thisOnSingleClick: View, private val friendFragment: FriendFragment) :
        () -> Unit {
    override fun invoke() {
        // Same 500 ms debounce as the other click handlers.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = System.currentTimeMillis()
        state.url = state.userProfileData.yfd_settings_url
        // Starts the activity through AnkoInternals with the extras array directly;
        // requireActivity throws if the fragment is detached.
        AnkoInternals.internalStartActivity(friendFragment.requireActivity(), CommonWebViewActivity::class.java,
                arrayOf("from" to "发单设置"))
    }
}
