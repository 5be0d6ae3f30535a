/*
 * Opens SearchActivity from the fragment's activity when clicked, debounced through the shared
 * ViewX.touchTime. A click at least 500 ms after the last recorded touch stores this view's id and
 * the new time, then starts the activity.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.bridenex.agentx.ui.activity.SearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelectionFragmentSearchClick(private val clickedView: View, private val fragment: SelectionFragment) {
    fun onClick() {
        // 500ms 内的重复点击被忽略
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            AnkoInternals.internalStartActivity(fragment.requireActivity(), SearchActivity::class.java, emptyArray())
        }
    }
}
