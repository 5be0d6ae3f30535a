/*
 * Opens PayActivity from MeFragment when 500 ms have passed since the last touch stored in ViewX.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.priremex.app.ui.activity.PayActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.payClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = view.id
    // The timestamp is set before navigation, so a second tap during the launch is dropped.
    ViewX.touchTime = System.currentTimeMillis()

    requireActivity().startActivity<PayActivity>()
}
