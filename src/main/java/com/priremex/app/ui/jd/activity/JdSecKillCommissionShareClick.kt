/*
 * Handles a tap that switches the JdSecKillActivity list to commissionShare ordering, always
 * descending, and then redraws the sort labels and reloads the list.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillCommissionShareClick(private val view: View, private val activity:JdSecKillActivity) {

    operator fun invoke(){


        // Debounce shared through ViewX.touchTime with the other click handlers here: a tap 400 ms
        // after the last recorded touch is ignored, while one at 1000 ms or later is accepted.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {

            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // Tapping again while already sorted by commissionShare changes nothing and triggers
            // no reload.
            if (activity.sort_name != "commissionShare"){
                activity.sort_name = "commissionShare"
                activity.sort = "desc"

                //刷新排序文本
                activity.refreshSort()
                //刷新
                activity.refresh()
            }



        }
    }

}
