/*
 * Sends the material list back to its first row when a view is tapped. It uses ViewX's shared
 * touch time as the throttle.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Scrolls the list back to the top, ignoring clicks that follow within one second.
 */
internal class MaterialTabFragmentInitEventSingleClick(
    private val clickedView: View,
    private val fragment: MaterialTabFragment
) {
    fun onSingleClick() {
        // ViewX.touchTime is shared by every view that writes it, so any recorded tap blocks this
        // one for 1000 ms. For example, a touchTime of 10000 and a current time of 10600 gives
        // 600, and the tap is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Throws if the fragment's view is gone.
            val recyclerView: RecyclerView = fragment.view!!.findViewById(R.id.recycler_view)
            recyclerView.scrollToPosition(0)
        }
    }
}
