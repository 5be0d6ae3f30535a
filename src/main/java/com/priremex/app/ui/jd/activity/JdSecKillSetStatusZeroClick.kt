/*
 * Sets the activity's isBeginSecKill flag to "0" on a debounced tap and then redraws the tabs via
 * refreshTabView.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillSetStatusZeroClick(private val view: View, private val activity:JdSecKillActivity) {

    operator fun invoke(){


        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {

            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()

            // This handler sets the string "0", mirroring the one handler; it calls no list
            // refresh directly, only refreshTabView.
            activity.isBeginSecKill="0"
            activity.refreshTabView()

        }
    }

}
