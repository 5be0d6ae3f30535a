/*
 * Switches the search to sort mode 4 on a tap, after the same 500 ms ViewX debounce; each accepted
 * tap records its view id and time.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchActivityInitEventSingleClick10 (val p1: View, val p2: SuperSearchActivity) {
        fun onSingleClick() {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) {
                return
            }
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = p1.id
            ViewX.touchTime = System.currentTimeMillis()
            // Tapping while mode 4 is already active skips both calls, so there is no reload.
            if (p2.sort!=4) {
                p2.sort = 4
                p2.refreshSort()
                p2.refresh.invoke()
            }
        }
}
