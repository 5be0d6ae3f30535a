/*
 * Routes a tap on the home notice entry without calling fragment.pushEvent. A tap less than one
 * second after the last recorded one is ignored. Otherwise its view id and time are stored in
 * ViewX, and a user with no token goes to the relogin screen while others go to the notice list.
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

class HomeNoticeSilentClick constructor(private val clicked: View, private val fragment: HomeFragment) {

    fun onClick() {
        // Ignore clicks that come less than a second after the last one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            // This time lives in the shared ViewX object, which HomeNoticeClick also writes, so a
            // recent accepted tap on either one blocks the other.
            ViewX.touchTime = System.currentTimeMillis()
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
