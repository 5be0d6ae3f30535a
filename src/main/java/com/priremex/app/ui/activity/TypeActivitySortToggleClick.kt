/*
 * Alternates TypeActivity's sort between 6 and 5 on each accepted tap, then runs refreshSort and
 * the refresh callback.
 */
package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivitySortToggleClick(private val clickedView: View, private val activity: TypeActivity){

    fun run() {
        // ignore clicks that follow the last one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Any mode other than 6 goes to 6, e.g. 0 becomes 6, then 5, then 6.
            activity.sort = if (activity.sort == 6) 5 else 6
            activity.refreshSort()
            activity.refresh.invoke()
        }
    }
}
