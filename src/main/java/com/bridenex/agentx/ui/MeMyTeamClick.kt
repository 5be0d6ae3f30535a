/*
 * Opens MyTeamActivity from MeFragment once the shared 500 ms tap guard lets the click through.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.bridenex.agentx.ui.activity.MyTeamActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.myTeamClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    // Logs the milliseconds since the last recorded touch, a value that has just passed the 500 ms
    // check above.
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    requireActivity().startActivity<MyTeamActivity>()
}
