/*
 * Starts TransformCommandActivity on click, using the same global ViewX.touchTime debounce as
 * other views. With a last touch at 1000 ms, a click at 1400 ms is ignored, while one at 1500 ms
 * updates touchViewId and touchTime and opens the screen.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.bridenex.agentx.ui.activity.TransformCommandActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelectionFragmentTransformClick(private val clickedView: View, private val fragment: SelectionFragment) {
    fun onClick() {
        // 500ms 内的重复点击被忽略
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            AnkoInternals.internalStartActivity(fragment.requireActivity(), TransformCommandActivity::class.java, emptyArray())
        }
    }
}
