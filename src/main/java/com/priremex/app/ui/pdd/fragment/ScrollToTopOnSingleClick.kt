/*
 * Jumps the fragment's recycler_view back to the first item when a click passes the one-second
 * debounce in ViewX.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun View.scrollToTopOnSingleClick(fragment: PddHomeTabFragment) {
    // The timestamp is shared with the header sort buttons, so a sort tap also blocks this for one
    // second.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = id
        ViewX.touchTime = System.currentTimeMillis()
        fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }
}
