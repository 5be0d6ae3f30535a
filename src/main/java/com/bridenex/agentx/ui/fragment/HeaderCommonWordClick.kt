/*
 * Opens CommonWordActivity from BusinessFragment's header once the shared 500 ms debounce allows
 * the tap. Taps inside the window do nothing, and an accepted tap restamps ViewX so that it blocks
 * the next 500 ms.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.bridenex.agentx.ui.activity.CommonWordActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HeaderCommonWordClick(
    private val clickedView: View,
    private val fragment: BusinessFragment
) {

    fun onClick() {
        // Shares the 500 ms debounce with the other header clicks.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // requireActivity throws if the fragment is no longer attached.
            fragment.requireActivity().startActivity<CommonWordActivity>()
        }
    }
}
