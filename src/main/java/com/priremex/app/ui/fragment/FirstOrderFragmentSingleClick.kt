/*
 * Scrolls the fragment's recycler list to the top on a click, ignoring clicks that come within a
 * second of the touch time held in ViewX.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun onSingleClickScrollToTop(it: View, fragment: FirstOrderFragment) {
    //设置点击间隔时间
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        // Storing the time restarts the window, so a second click 900 ms later is dropped.
        ViewX.touchTime = System.currentTimeMillis()
        fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
