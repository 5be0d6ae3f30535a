/*
 * Handles a tap on the seckillPrice sort control, flipping the sort direction on every accepted
 * tap and then redrawing the sort labels and reloading the list.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillSeckillPriceClick(private val view: View, private val activity:JdSecKillActivity) {

    operator fun invoke(){


        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {

            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()

            activity.sort_name =  "seckillPrice"
            // Only asc becomes desc, and any other value becomes asc: switching from
            // commissionShare desc gives seckillPrice asc, and a second tap gives desc.
            activity.sort = if (activity.sort == "asc") "desc"
            else
                "asc"

            //刷新排序文本
            activity.refreshSort()
            //刷新
            activity.refresh()

        }
    }

}
