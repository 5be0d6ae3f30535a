/*
 * A one-shot pre-draw listener: on its first callback it removes itself and returns true, so that
 * frame is drawn.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import android.view.ViewTreeObserver

/**
 * Waits for the coupon block's first layout pass after a refresh and then takes itself off the
 * observer, so the listeners that each refresh registers do not pile up.
 */
class JdCommodityRefreshPreDraw<T>(
    private val couponLayout: View,
    private val viewTreeObserver: ViewTreeObserver
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // An observer stops being alive once it is merged into another, so in that case the view's
        // current observer is used.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            couponLayout.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
