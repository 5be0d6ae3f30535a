package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a share tap: after the shared one-second tap check it sends "share", then opens
 * ShareActivity for logged-in users or the login screen for logged-out users.
 */
class CommodityShareClick(private val view: View, private val activity: CommodityActivity) {
    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.pushEvent("share")
        // An empty token means logged out; the login screen is opened with "action" set to
        // "logout", as the guest path in CommodityResponseAction does.
        if (NetSource.token.isEmpty()) {
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else {
            activity.startActivity<ShareActivity>()
        }
    }
}
