/*
 * Reloads the page in CommonWebViewActivity's webView after the shared one-second guard. The
 * WebView cache is per application, so the clearCache call before the reload empties it for every
 * WebView in the app, not just this one.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.NoScrollWebView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WebReloadClick(private val target: View, private val activity: CommonWebViewActivity) {

    operator fun invoke() {
        //我设置的间隔为1s
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = target.id
            // Stamped first, so rapid taps cannot queue several reloads.
            ViewX.touchTime = System.currentTimeMillis()

            // The true argument also clears disk-cached files, so reload fetches the page afresh
            // instead of serving stored copies.
            activity.findViewById<NoScrollWebView>(R.id.webView).clearCache(true)
            activity.findViewById<NoScrollWebView>(R.id.webView).reload()
        }
    }

}
