/*
 * Scrolls the search results back to the first item on a click, unless a click recorded in the
 * shared ViewX.touchTime happened less than a second ago. An accepted click updates that timestamp
 * and touchViewId.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SuperSearchFragment.scrollToTopOnSingleClick(it: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        ViewX.touchTime = System.currentTimeMillis()
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
    }
}
