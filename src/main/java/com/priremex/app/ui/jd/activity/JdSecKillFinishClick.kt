/*
 * Closes JdSecKillActivity on tap, behind the same 1000 ms debounce on ViewX.touchTime that the
 * other click handlers here use.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillFinishClick(private val view: View, private val activity:JdSecKillActivity) {

    operator fun invoke(){


        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {

            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            // The touch is recorded before finishing, so other debounced handlers ignore taps for
            // the next second.
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()

            activity.finish()

        }
    }

}
