/*
 * Debounced share button: after the shared 1000 ms ViewX check, it records a "share" event. It
 * then opens ShareActivity when a token exists, or the relogin screen when it does not.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareClickHandler(private val clickedView: View, private val commodityActivity: Commodity2Activity){
    fun onClick(){
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            commodityActivity.pushEvent("share")
            // With an empty token, the relogin screen gets the same "action" to "logout" extra
            // used for guest responses.
            if (NetSource.token.isEmpty()) {
                commodityActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                commodityActivity.startActivity<ShareActivity>()
            }
        }
    }
}
