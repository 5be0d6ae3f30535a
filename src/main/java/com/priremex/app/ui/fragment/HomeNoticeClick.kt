/*
 * Handles a tap on the home notice entry, ignoring taps that come too soon after the last recorded
 * one. An accepted tap pushes a "notice" event through the fragment. It then sends a user with no
 * token to the relogin screen, and anyone else to the notice list with the first stored notice's
 * type.
 */
package com.priremex.app.ui.fragment

import android.view.View

import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.NoticesActivity
import com.vicpin.krealmextensions.queryFirst

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeNoticeClick constructor(private val clicked: View, private val fragment: HomeFragment) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            // The time is stamped only on accepted taps. A tap at 5000 ms blocks further taps
            // until 6000 ms, and a rejected tap at 5800 ms does not extend the wait.
            ViewX.touchTime = System.currentTimeMillis()

            fragment.pushEvent("notice")
            
            if (NetSource.token.isEmpty()) {
                fragment.requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                val noticeItemData = NoticeItemData().queryFirst()
                // With no stored notice the type falls back to 0.
                val type = noticeItemData?.type ?: 0
                fragment.requireActivity().startActivity<NoticesActivity>("notice_type" to type)
            }
        }
    }
}
