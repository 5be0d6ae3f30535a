/*
 * Scrolls the activity's recycler_view back to its first item when the bound view is clicked. The
 * click is ignored if it comes within one second of the last accepted click, measured by
 * ViewX.touchTime, which any handler using ViewX can read or write. The suspend invoke and
 * onClick() run the same check and the same steps.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Serves Commodity2Activity through the suspend invoke and CommodityActivity through onClick().
 */
class ScrollToTopClick (private val clickedView: View, private val activity: Activity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // For example, a touchTime of 10000 and a current time of 10600 gives 600, which is below
        // 1000, so the click is dropped; touchTime and touchViewId change only when a click is
        // accepted.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {
            NLog.e("singleClick" , System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            
            activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }

    fun onClick() {
        // ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }
}
