/*
 * Scrolls this fragment's recycler list back to the first item when clicked, using the shared
 * ViewX touch time so repeat clicks within a second do nothing.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun HomeTabOneFragment.onSingleClickScroll(thisOnSingleClick: View) {
    // ignore clicks within one second of the last one
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        // Stamping the time here starts the next one-second window.
        ViewX.touchTime = System.currentTimeMillis()
        // The view!! call throws if the fragment has no view.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
