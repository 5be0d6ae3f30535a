/*
 * Handles the back control of CommonWebViewActivity. After the one-second guard shared through
 * ViewX, it steps the webView back one page or finishes the activity. invoke is an operator with
 * no arguments, so an instance is called like a function from a click listener.
 */
package com.priremex.app.ui

import android.view.View
import com.priremex.app.R
import com.priremex.app.ui.widget.NoScrollWebView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Holds the view whose id is recorded on an accepted tap and the activity whose webView it drives.
 */
class WebBackClick(private val target: View, private val activity: CommonWebViewActivity) {

    operator fun invoke() {
        //我设置的间隔为1s
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = target.id
            // Recording the tap before navigating stops a quick double tap from going back twice.
            ViewX.touchTime = System.currentTimeMillis()

            // Back steps through the web page history first. The screen is closed only when there
            // is no page left to go back to.
            if (activity.findViewById<NoScrollWebView>(R.id.webView).canGoBack()) {
                activity.findViewById<NoScrollWebView>(R.id.webView).goBack()
            } else {
                activity.finish()
            }
        }
    }

}
