/*
 * Scrolls the seckill list back to the top on click. Any click within one second of the last
 * recorded touch is ignored.
 */
package com.priremex.app.ui.jd.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ScrollToTopClickHandler(
    private val clickedView: View,
    private val activity: JdSecKillActivity
) {
    operator fun invoke() {
        // ViewX.touchTime is shared, so a touch recorded by any view within 1000 ms blocks this
        // click.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }
}
