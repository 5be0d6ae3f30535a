/*
 * Debounces a click by finishing the activity only when at least 1000 ms have passed since
 * ViewX.touchTime, and then records this view's id and the new time.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal suspend fun finishOnSingleClick(it: View, activity: JdCommodityActivity) {
    // A click 400 ms after the last recorded touch is ignored and leaves touchTime unchanged.
    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.finish()
    }
}
