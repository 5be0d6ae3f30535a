/*
 * Scrolls the activity's data list back to the top. Calls are throttled through the touch time
 * that ViewX shares.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import org.jetbrains.anko.find
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickHandler(private  val clickedView:View,val activity:CompilationActivity){
    fun invokeSuspend(){
        // Runs only if at least 1000 ms have passed since the last recorded touch: 1200 ms passes,
        // 500 ms is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The timestamp is refreshed, so the next second of calls is ignored.
            ViewX.touchTime = System.currentTimeMillis()
            activity.find<RecyclerView>(R.id.data_list_view).scrollToPosition(0)
        }
    }
}
