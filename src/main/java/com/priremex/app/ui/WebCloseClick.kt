/*
 * Closes CommonWebViewActivity outright when tapped, without stepping back through the web history
 * as WebBackClick does. The one-second guard runs first and records target's id and the tap time
 * before finish is called.
 */
package com.priremex.app.ui

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Every single-click guard shares ViewX.touchTime, so one tap locks all of them for a second.
 */
class WebCloseClick(private val target: View, private val activity: CommonWebViewActivity) {

    operator fun invoke() {
        //我设置的间隔为1s
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = target.id
            // Stamping the shared time here makes taps on any view within the next second get
            // ignored.
            ViewX.touchTime = System.currentTimeMillis()

            activity.finish()
        }
    }

}
