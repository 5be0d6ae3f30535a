/*
 * Scrolls the activity's list back to its first item on tap, unless under a second has passed
 * since the last accepted click on any handler sharing ViewX.touchTime.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TypeActivityScrollToTopClick(private val clickedView: View, private val activity: TypeActivity){

    fun run() {
        // ignore clicks that follow the last one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // scrollToPosition jumps without animation and acts on the RecyclerView held inside
            // the EasyRecyclerView wrapper.
            activity.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
        }
    }
}
