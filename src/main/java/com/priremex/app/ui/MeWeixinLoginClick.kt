/*
 * Sends the user to the web login page built from the profile's taoke URL when the Weixin login
 * entry is tapped. onClick applies the one-second guard shared with every other handler and writes
 * the target into state.url. It then starts CommonWebViewActivity with a from extra taken from the
 * wx_login string.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.R
import com.priremex.app.source.state

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeWeixinLoginClick(
    private val clickedView: View,  private val fragment:MeFragment
) {
    // Ignores clicks that follow the previous one within a second
    fun onClick() {
        // The bound is inclusive: with the last touch at 5000 ms, a tap at 5999 is ignored and one
        // at 6000 runs.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Logs the gap in milliseconds since the previous accepted tap.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // Plain concatenation with no separator, so "a/" becomes "a/weixin". It is set before
            // the launch, which passes only the "from" extra.
            state.url = state.userProfileData.taoke.url + "weixin"
            AnkoInternals.internalStartActivity(
                fragment.requireActivity(),
                CommonWebViewActivity::class.java,
                arrayOf("from" to fragment.getString(R.string.wx_login))
            )
        }
    }
}
