package com.priremex.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ScrollToTopClick(val clickedView:View, val activity: CommodityActivity) {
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
