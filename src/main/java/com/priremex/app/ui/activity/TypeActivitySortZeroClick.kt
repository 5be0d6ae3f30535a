/*
 * Selects sort mode 0 on TypeActivity, then runs refreshSort followed by the refresh callback,
 * unless the shared one-second ViewX.touchTime window is still open.
 */
package com.priremex.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivitySortZeroClick(private val clickedView: View, private val activity: TypeActivity){

    fun run() {
        // ignore clicks that follow the last one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Tapping while mode 0 is already set still consumes the debounce window but triggers
            // no reload.
            if(activity.sort != 0){
                activity.sort = 0
                activity.refreshSort()
                activity.refresh.invoke()
            }
        }
    }
}
