/*
 * Handles a tap that switches the JdSecKillActivity list to inOrderCount30Days ordering, always
 * descending, and then redraws the sort labels and reloads the list.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillInOrderCount30DaysClick(private val view: View, private val activity:JdSecKillActivity) {

    operator fun invoke(){


        // A tap within 1000 ms of the last touch recorded in ViewX is dropped, e.g. a second tap
        // after 300 ms.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {

            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()

            // If the list is already sorted by inOrderCount30Days, the tap changes nothing and
            // triggers no reload.
            if (activity.sort_name != "inOrderCount30Days"){
                activity.sort_name = "inOrderCount30Days"
                activity.sort = "desc"

                //刷新排序文本
                activity.refreshSort()
                //刷新
                activity.refresh()
            }

        }
    }

}
